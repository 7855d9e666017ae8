/*
 * Builds and tears down the greenDAO schema for six entity tables and hands out sessions over one
 * database. createAllTables and dropAllTables call each DAO's static table method in a fixed
 * order. The constructors register the same six DAO classes so the base class can build their
 * configs, and newSession hands that config map to a DaoSession. DevOpenHelper ties table creation
 * and dropping to the Android open-helper lifecycle.
 */
package com.xf9.smart.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the greenDAO database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class and to DevOpenHelper; raising it makes the helper call onUpgrade
     * when it opens a database file stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        DefiniteTimeDao.createTable(db, ifNotExists);
        FileDownLogDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        DefiniteTimeDao.dropTable(db, ifExists);
        FileDownLogDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android SQLiteDatabase in greenDAO's StandardDatabase, so both
        // constructors go through the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO class must be registered here before newSession is called, because the session is
        // built only from daoConfigMap.
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(DefiniteTimeDao.class);
        registerDaoClass(FileDownLogDao.class);
    }

    public DaoSession newSession() {
        // With Session identity scope, reading the same row twice through one session returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false, so CREATE TABLE fails if any of the tables is already present;
            // onCreate is meant to run on a fresh file.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Tables are dropped with IF EXISTS so a missing one does not abort the upgrade, and
            // they are dropped before onCreate because onCreate creates without IF NOT EXISTS;
            // every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
