/*
 * Stores Sleep objects in the SLEEP table for greenDAO's AbstractDao. Nine nullable columns follow
 * the _id key: a Long, a String, six Integers and one TEXT field at the end. Each column has one
 * number shared by its Properties ordinal, its CREATE TABLE position, its bind slot minus one and
 * its cursor offset delta, and the two bindValues overloads and two readEntity methods must all
 * follow it. Nulls are kept as NULL on the way in and as null on the way out, and inserts copy the
 * new row id back through updateKeyAfterInsert.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.Sleep;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP".
*/
public class SleepDao extends AbstractDao<Sleep, Long> {

    /**
     * Must match the literal table name in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "SLEEP";

    /**
     * Properties of entity Sleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UseId = new Property(1, Long.class, "useId", false, "USE_ID");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        /**
         * The start and end times are Integer properties stored in INTEGER columns; this class
         * fixes no unit or range for them.
         */
        public final static Property StartTime = new Property(3, Integer.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Integer.class, "endTime", false, "END_TIME");
        public final static Property Target = new Property(5, Integer.class, "target", false, "TARGET");
        /**
         * The three totals are Integer and may be null, so a missing total stays distinct from a
         * total of 0.
         */
        public final static Property DeepTotal = new Property(6, Integer.class, "deepTotal", false, "DEEP_TOTAL");
        public final static Property LightTotal = new Property(7, Integer.class, "lightTotal", false, "LIGHT_TOTAL");
        public final static Property SoberTotal = new Property(8, Integer.class, "soberTotal", false, "SOBER_TOTAL");
        public final static Property SleepData = new Property(9, String.class, "sleepData", false, "SLEEP_DATA");
    }


    public SleepDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing SLEEP table is kept rather than
        // causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint, INTEGER PRIMARY KEY AUTOINCREMENT; the other nine columns
        // accept NULL because their fields are boxed or String.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USE_ID\" INTEGER," + // 1: useId
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"START_TIME\" INTEGER," + // 3: startTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"TARGET\" INTEGER," + // 5: target
                "\"DEEP_TOTAL\" INTEGER," + // 6: deepTotal
                "\"LIGHT_TOTAL\" INTEGER," + // 7: lightTotal
                "\"SOBER_TOTAL\" INTEGER," + // 8: soberTotal
                "\"SLEEP_DATA\" TEXT);"); // 9: sleepData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing SLEEP table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sleep entity) {
        // Clears the earlier bindings so each null field skipped below ends up as NULL, not as a
        // leftover value from the last entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, letting SQLite choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long useId = entity.getUseId();
        if (useId != null) {
            stmt.bindLong(2, useId);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }
 
        Integer startTime = entity.getStartTime();
        if (startTime != null) {
            // The Integer is unboxed and widened to long, so the stored value equals the int; a
            // null start time is skipped and stays NULL.
            stmt.bindLong(4, startTime);
        }
 
        Integer endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(6, target);
        }
 
        Integer deepTotal = entity.getDeepTotal();
        if (deepTotal != null) {
            stmt.bindLong(7, deepTotal);
        }
 
        Integer lightTotal = entity.getLightTotal();
        if (lightTotal != null) {
            stmt.bindLong(8, lightTotal);
        }
 
        Integer soberTotal = entity.getSoberTotal();
        if (soberTotal != null) {
            stmt.bindLong(9, soberTotal);
        }
 
        String sleepData = entity.getSleepData();
        if (sleepData != null) {
            // sleepData uses slot 10, the last of ten; a column added after it needs slot 11 here,
            // in the SQLiteStatement overload, in createTable and in both readers.
            stmt.bindString(10, sleepData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sleep entity) {
        // Makes the same ten bindings for the raw Android statement type; any change must be made
        // in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long useId = entity.getUseId();
        if (useId != null) {
            stmt.bindLong(2, useId);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(3, deviceMac);
        }
 
        Integer startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        Integer endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(6, target);
        }
 
        Integer deepTotal = entity.getDeepTotal();
        if (deepTotal != null) {
            stmt.bindLong(7, deepTotal);
        }
 
        Integer lightTotal = entity.getLightTotal();
        if (lightTotal != null) {
            stmt.bindLong(8, lightTotal);
        }
 
        Integer soberTotal = entity.getSoberTotal();
        if (soberTotal != null) {
            stmt.bindLong(9, soberTotal);
        }
 
        String sleepData = entity.getSleepData();
        if (sleepData != null) {
            stmt.bindString(10, sleepData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column 0 counted from offset, and a NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sleep readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal. Every field is guarded by isNull, so a
        // NULL column gives null; the ternaries with getInt are boxed to Integer.
        Sleep entity = new Sleep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // useId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // deepTotal
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // lightTotal
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // soberTotal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // sleepData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sleep entity, int offset) {
        // Sets every field of an existing Sleep in place from the cursor, in the same order as the
        // constructor call above, including setting fields to null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeepTotal(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLightTotal(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSoberTotal(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSleepData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sleep entity, long rowId) {
        // Stores the generated row id on the entity and returns it; for example, rowid 3 becomes
        // getId() == 3.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sleep entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sleep entity) {
        // True only after an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring Sleep entities updateable to the base class.
        return true;
    }
    
}
