/*
 * Reads and writes HeartRate objects as rows of the fifteen-column HEART_RATE table for greenDAO's
 * AbstractDao. Every column except _id is nullable. The values, readings and pressures are stored
 * as TEXT and the three counts as INTEGER, each bound only when non-null and read back behind an
 * isNull check. Property ordinals, CREATE TABLE column order, bind slots (ordinal plus one) and
 * cursor offsets form one shared numbering, so they must change together. After an insert,
 * updateKeyAfterInsert stores the generated id on the entity.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.HeartRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HEART_RATE".
*/
public class HeartRateDao extends AbstractDao<HeartRate, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable, since those build their SQL
     * from literals.
     */
    public static final String TABLENAME = "HEART_RATE";

    /**
     * Properties of entity HeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal is also the cursor offset delta and one less
         * than its bind slot; for example, RealData with ordinal 14 is bound at slot 15 and read
         * at offset + 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UseId = new Property(1, Long.class, "useId", false, "USE_ID");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        /**
         * Max, min and average are String properties stored as TEXT, so query conditions on them
         * compare text rather than numbers; as text, "100" sorts before "99".
         */
        public final static Property MaxValue = new Property(4, String.class, "maxValue", false, "MAX_VALUE");
        public final static Property MinValue = new Property(5, String.class, "minValue", false, "MIN_VALUE");
        public final static Property AvgValue = new Property(6, String.class, "avgValue", false, "AVG_VALUE");
        /**
         * The counts are Integer rather than int, so they may be null and their columns carry no
         * NOT NULL.
         */
        public final static Property CheckCount = new Property(7, Integer.class, "checkCount", false, "CHECK_COUNT");
        public final static Property HeartCount = new Property(8, Integer.class, "heartCount", false, "HEART_COUNT");
        public final static Property BloodOxygenCount = new Property(9, Integer.class, "bloodOxygenCount", false, "BLOOD_OXYGEN_COUNT");
        public final static Property BloodOxygen = new Property(10, String.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property DisPressure = new Property(11, String.class, "disPressure", false, "DIS_PRESSURE");
        public final static Property SysPressure = new Property(12, String.class, "sysPressure", false, "SYS_PRESSURE");
        public final static Property HeartData = new Property(13, String.class, "heartData", false, "HEART_DATA");
        public final static Property RealData = new Property(14, String.class, "realData", false, "REAL_DATA");
    }


    public HeartRateDao(DaoConfig config) {
        super(config);
    }
    
    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, creating over an
        // existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column here is NOT NULL, because every field except the key is a boxed or String
        // type. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids of deleted rows are not handed
        // out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USE_ID\" INTEGER," + // 1: useId
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"DATE\" TEXT," + // 3: date
                "\"MAX_VALUE\" TEXT," + // 4: maxValue
                "\"MIN_VALUE\" TEXT," + // 5: minValue
                "\"AVG_VALUE\" TEXT," + // 6: avgValue
                "\"CHECK_COUNT\" INTEGER," + // 7: checkCount
                "\"HEART_COUNT\" INTEGER," + // 8: heartCount
                "\"BLOOD_OXYGEN_COUNT\" INTEGER," + // 9: bloodOxygenCount
                "\"BLOOD_OXYGEN\" TEXT," + // 10: bloodOxygen
                "\"DIS_PRESSURE\" TEXT," + // 11: disPressure
                "\"SYS_PRESSURE\" TEXT," + // 12: sysPressure
                "\"HEART_DATA\" TEXT," + // 13: heartData
                "\"REAL_DATA\" TEXT);"); // 14: realData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartRate entity) {
        // Resets all fifteen slots to NULL first, so each null field skipped below is stored as
        // NULL and no value from the previous entity bound to the reused statement carries over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, slot 1 stays NULL and SQLite generates the key on insert.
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
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String maxValue = entity.getMaxValue();
        if (maxValue != null) {
            stmt.bindString(5, maxValue);
        }
 
        String minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindString(6, minValue);
        }
 
        String avgValue = entity.getAvgValue();
        if (avgValue != null) {
            stmt.bindString(7, avgValue);
        }
 
        Integer checkCount = entity.getCheckCount();
        // The Integer is unboxed and widened to long for bindLong; a null count is skipped and
        // stays NULL, rather than being stored as 0.
        if (checkCount != null) {
            stmt.bindLong(8, checkCount);
        }
 
        Integer heartCount = entity.getHeartCount();
        if (heartCount != null) {
            stmt.bindLong(9, heartCount);
        }
 
        Integer bloodOxygenCount = entity.getBloodOxygenCount();
        if (bloodOxygenCount != null) {
            stmt.bindLong(10, bloodOxygenCount);
        }
 
        String bloodOxygen = entity.getBloodOxygen();
        if (bloodOxygen != null) {
            stmt.bindString(11, bloodOxygen);
        }
 
        String disPressure = entity.getDisPressure();
        if (disPressure != null) {
            stmt.bindString(12, disPressure);
        }
 
        String sysPressure = entity.getSysPressure();
        if (sysPressure != null) {
            stmt.bindString(13, sysPressure);
        }
 
        String heartData = entity.getHeartData();
        if (heartData != null) {
            stmt.bindString(14, heartData);
        }
 
        String realData = entity.getRealData();
        if (realData != null) {
            // Slot 15 is the last one, matching the fifteen columns of createTable; a new column
            // needs slot 16 here and in the other overload.
            stmt.bindString(15, realData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartRate entity) {
        // Repeats the DatabaseStatement bindings against the raw Android statement type; the two
        // overloads must stay identical.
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
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String maxValue = entity.getMaxValue();
        if (maxValue != null) {
            stmt.bindString(5, maxValue);
        }
 
        String minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindString(6, minValue);
        }
 
        String avgValue = entity.getAvgValue();
        if (avgValue != null) {
            stmt.bindString(7, avgValue);
        }
 
        Integer checkCount = entity.getCheckCount();
        if (checkCount != null) {
            stmt.bindLong(8, checkCount);
        }
 
        Integer heartCount = entity.getHeartCount();
        if (heartCount != null) {
            stmt.bindLong(9, heartCount);
        }
 
        Integer bloodOxygenCount = entity.getBloodOxygenCount();
        if (bloodOxygenCount != null) {
            stmt.bindLong(10, bloodOxygenCount);
        }
 
        String bloodOxygen = entity.getBloodOxygen();
        if (bloodOxygen != null) {
            stmt.bindString(11, bloodOxygen);
        }
 
        String disPressure = entity.getDisPressure();
        if (disPressure != null) {
            stmt.bindString(12, disPressure);
        }
 
        String sysPressure = entity.getSysPressure();
        if (sysPressure != null) {
            stmt.bindString(13, sysPressure);
        }
 
        String heartData = entity.getHeartData();
        if (heartData != null) {
            stmt.bindString(14, heartData);
        }
 
        String realData = entity.getRealData();
        if (realData != null) {
            stmt.bindString(15, realData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column 0 counted from offset, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HeartRate readEntity(Cursor cursor, int offset) {
        // In the count lines, the ternary has type Integer, so getInt is boxed and a NULL column
        // yields null instead of 0. String columns likewise stay null when NULL.
        HeartRate entity = new HeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // useId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // maxValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // minValue
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avgValue
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // checkCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // heartCount
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // bloodOxygenCount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bloodOxygen
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // disPressure
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sysPressure
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // heartData
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // realData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HeartRate entity, int offset) {
        // Refreshes an existing entity in place, setting every field from the cursor, including
        // back to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaxValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMinValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvgValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The isNull guard keeps a NULL count as null on the entity instead of turning it into 0.
        entity.setCheckCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHeartCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBloodOxygenCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBloodOxygen(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDisPressure(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSysPressure(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHeartData(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRealData(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HeartRate entity, long rowId) {
        // Writes the generated row id into the entity and returns it as the key; for example, a
        // new row given rowid 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HeartRate entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartRate entity) {
        // Reports whether an id is present, set either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring HeartRate entities updateable to the base class.
        return true;
    }
    
}
