/*
 * Holds the signed-in user's id, name, nickname and token, plus job, region and signature, as
 * values in the preferences store named "user_info". Each getter falls back to a default when its
 * key is absent. saveUserInfo and getUserInfo move only the four account fields between a UserInfo
 * and the store. Job, region and signature have their own setters and getters and are not part of
 * that round trip.
 */
package com.xf9.smart.util.share;

import android.content.Context;

import com.xf9.smart.db.bean.UserInfo;

public class UserShare extends CommonPreferences {
    private static final String SHARE_NAME = "user_info";
    private static final String CURRENT_USER_ID = "user_id";
    private static final String CURRENT_USER_NAME = "user_name";
    private static final String CURRENT_USER_NICE_NAME = "user_nice_name";
    private static final String CURRENT_USER_TOKEN = "user_token";
    private static final String CURRENT_USER_JOB = "user_job";
    private static final String CURRENT_USER_WHERE = "user_where";
    private static final String CURRENT_USER_SIGNATURE = "user_signature";

    public void setCurrentUserJob(String job) {
        setValue(CURRENT_USER_JOB, job);
    }

    public String getCurrentUserJob() {
        return getValue(CURRENT_USER_JOB, "教师");
    }

    public void setCurrentUserWhere(String where) {
        setValue(CURRENT_USER_WHERE, where);
    }

    public String getCurrentUserWhere() {
        return getValue(CURRENT_USER_WHERE, "广东");
    }

    public void setCurrentUserSignature(String signature) {
        setValue(CURRENT_USER_SIGNATURE, signature);
    }

    public String getCurrentUserSignature() {
        // The default is a single space rather than an empty string, so an unset signature still
        // yields a non-empty value.
        return getValue(CURRENT_USER_SIGNATURE, " ");
    }

    public UserShare(Context context) {
        super(context, SHARE_NAME);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // A null userInfo throws NullPointerException here, before anything is written.
        long id = userInfo.getId();
        String userName = userInfo.getUserName();
        String userNiceName = userInfo.getNickName();
        String userToken = userInfo.getToken();

        setValue(CURRENT_USER_ID, id);
        setValue(CURRENT_USER_NAME, userName);
        setValue(CURRENT_USER_NICE_NAME, userNiceName);
        setValue(CURRENT_USER_TOKEN, userToken);
    }

    public UserInfo getUserInfo() {
        // The default -1 marks that no user has been saved. A stored id of -1 is treated the same
        // way, so it also returns null.
        long id = getValue(CURRENT_USER_ID, -1L);
        UserInfo userInfo;
        if (id == -1) {
            userInfo = null;
        } else {
            userInfo = new UserInfo();
            // If an id is stored but these keys are not, the fields come back as empty strings,
            // not null.
            String userName = getValue(CURRENT_USER_NAME, "");
            String userNiceName = getValue(CURRENT_USER_NICE_NAME, "");
            String userToken = getValue(CURRENT_USER_TOKEN, "");

            userInfo.setId(id);
            userInfo.setUserName(userName);
            userInfo.setNickName(userNiceName);
            userInfo.setToken(userToken);
        }
        return userInfo;
    }
}
