/*
 * Base open helper for OrmLite that manages one fixed list of table classes given at construction.
 * On first creation it makes a table for each class. On any version change it drops every listed
 * table and creates them again, so stored rows don't survive an upgrade. Failures are only
 * printed, never thrown.
 */
package com.xf9.smart.db.orm.databases.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public abstract class BaseDBHelper extends OrmLiteSqliteOpenHelper {
    private Class<?>[] tableClassSet;

    public Class<?>[] getTableClassSet() {
        return tableClassSet;
    }

    public BaseDBHelper(Context context, String databaseName,
                        int databaseVersion, Class<?>... tableClassSet) {
        super(context, databaseName, null, databaseVersion);
        this.tableClassSet = tableClassSet;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // The try wraps the whole loop, so one failing class leaves every later class without
            // a table.
            for (Class<?> dataClass : tableClassSet) {
                TableUtils.createTable(connectionSource, dataClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {

            for (Class<?> dataClass : tableClassSet) {
                // true tells OrmLite to ignore errors, so a table that doesn't exist yet doesn't
                // stop the drop.
                TableUtils.dropTable(connectionSource, dataClass, true);
            }

            try {
                for (Class<?> dataClass : tableClassSet) {
                    TableUtils.createTable(connectionSource, dataClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
