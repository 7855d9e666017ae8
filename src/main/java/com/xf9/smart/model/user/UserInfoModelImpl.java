/*
 * Stores UserInfo rows through the greenDAO UserInfoDao passed in and records each write's outcome
 * with BaseImpl's setSuccess or setFailed. Update and delete first look the row up by id with
 * findUserInfo, so they also pass the found row, or null, to dbCallBack when one is set. When no
 * row is found they mark failure and change nothing.
 */
package com.xf9.smart.model.user;

import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.db.dao.UserInfoDao;
import com.xf9.smart.model.BaseImpl;

public class UserInfoModelImpl extends BaseImpl implements UserInfoModel {

    private UserInfoDao userInfoDao;

    public UserInfoModelImpl(UserInfoDao userInfoDao) {
        this.userInfoDao = userInfoDao;
    }

    @Override
    public long saveUserInfo(UserInfo userInfo) {
        long id = userInfoDao.insert(userInfo);
        // An insert that returns row id 0 counts as a failure; the id is returned either way.
        if (id == 0) {
            setFailed();
        } else {
            setSuccess();
        }
        return id;
    }

    @Override
    public void upDateUserInfo(UserInfo userInfo) {
        UserInfo apiuserInfo = findUserInfo(userInfo.getId());
        if (apiuserInfo == null) {
            setFailed();
        } else {
            userInfo.setId(apiuserInfo.getId());
            userInfoDao.update(userInfo);
            setSuccess();
        }
    }

    @Override
    public void deleteUserInfo(UserInfo userInfo) {
        UserInfo apiuserInfo = findUserInfo(userInfo.getId());
        if (apiuserInfo == null) {
            setFailed();
        } else {
            userInfoDao.delete(apiuserInfo);
            setSuccess();
        }
    }

    @Override
    public UserInfo findUserInfo(long userId) {
        UserInfo userInfo = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Id.eq(userId)).build().unique();
        if (dbCallBack != null) {
            dbCallBack.setInfo(userInfo);
        }
        return userInfo;
    }

}
