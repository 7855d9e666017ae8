/*
 * Contract for saving, updating, deleting and looking up user info by id.
 */
package com.xf9.smart.model.user;

import com.xf9.smart.db.bean.UserInfo;

public interface UserInfoModel {

    long saveUserInfo(UserInfo userInfo);

    void upDateUserInfo(UserInfo userInfo);

    void deleteUserInfo(UserInfo userInfo);

    UserInfo findUserInfo(long userId);

}
