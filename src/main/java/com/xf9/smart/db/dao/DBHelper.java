/*
 * Keeps one process-wide greenDAO session over a database file at AppConstant.DBInfo.DB_NAME.
 * getHelper builds the helper once: the constructor makes sure the file and its parent folders
 * exist and creates the open helper, then getHelper opens the writable database and starts the
 * session that every DAO getter reads. get and getDaoSession return null until getHelper has run.
 */
package com.xf9.smart.db.dao;

import android.content.Context;

import com.xf9.smart.constant.AppConstant;

import java.io.File;
import java.io.IOException;

public class DBHelper {
    private static DBHelper helper = null;
    /**
     * Set only inside getHelper, so the DAO getters below need getHelper to have been called
     * first.
     */
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper devOpenHelper;

    public static DBHelper get() {
        return helper;
    }

    public static DBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DBHelper(context);
            daoSession = new DaoMaster(devOpenHelper.getWritableDatabase()).newSession();

        }
        return helper;
    }

    public DBHelper(Context context) {
        // devOpenHelper is static, so a second constructor call reuses the first open helper and
        // skips the file setup.
        if (devOpenHelper == null) {
            File file = new File(AppConstant.DBInfo.DB_NAME);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            devOpenHelper = new DaoMaster.DevOpenHelper(context, AppConstant.DBInfo.DB_NAME, null);
        }
    }

    public UserInfoDao getUserInfoDao() {
        return daoSession.getUserInfoDao();
    }


    public SportDao getSportDao() {
        return daoSession.getSportDao();
    }

    public SleepDao getSleepDao() {
        return daoSession.getSleepDao();
    }

    public HeartRateDao getHeartRateDao() {
        return daoSession.getHeartRateDao();
    }

    public FileDownLogDao getFileDownLogDao() {
        return daoSession.getFileDownLogDao();
    }


    public DefiniteTimeDao getAlarmDao(){
        return daoSession.getDefiniteTimeDao();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
