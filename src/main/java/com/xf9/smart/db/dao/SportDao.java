/*
 * Maps Sport objects to and from the SQLite table SPORT for greenDAO's AbstractDao, which calls
 * these methods when it inserts, updates, loads or deletes. createTable and dropTable run the
 * table's SQL, the two bindValues overloads copy an entity into a prepared statement, readKey and
 * the readEntity methods copy a cursor row back, and the key methods tie the entity's id to the
 * row id. All of them rely on one column order: the Property ordinals 0 to 11, the CREATE TABLE
 * order, the cursor offsets and the statement indices (ordinal plus one) must stay in step
 * whenever a column is added or moved.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.Sport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPORT".
*/
public class SportDao extends AbstractDao<Sport, Long> {

    /**
     * The SQL in createTable and dropTable writes SPORT literally instead of using this constant,
     * so a rename has to change both.
     */
    public static final String TABLENAME = "SPORT";

    /**
     * Properties of entity Sport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag, and it maps to the column _id
         * rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UseId = new Property(1, Long.class, "useId", false, "USE_ID");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Target = new Property(4, Integer.class, "target", false, "TARGET");
        public final static Property TimeInterval = new Property(5, Integer.class, "timeInterval", false, "TIME_INTERVAL");
        public final static Property Step = new Property(6, Integer.class, "step", false, "STEP");
        public final static Property Distance = new Property(7, Integer.class, "distance", false, "DISTANCE");
        public final static Property Cal = new Property(8, Integer.class, "cal", false, "CAL");
        /**
         * These three text columns are stored and read as opaque strings; nothing here looks
         * inside them.
         */
        public final static Property SportData = new Property(9, String.class, "sportData", false, "SPORT_DATA");
        public final static Property DistanceData = new Property(10, String.class, "distanceData", false, "DISTANCE_DATA");
        public final static Property CalData = new Property(11, String.class, "calData", false, "CAL_DATA");
    }


    public SportDao(DaoConfig config) {
        super(config);
    }
    
    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a fresh
        // id that SQLite does not reuse; no other column is NOT NULL, matching the boxed Long,
        // Integer and String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USE_ID\" INTEGER," + // 1: useId
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"DATE\" TEXT," + // 3: date
                "\"TARGET\" INTEGER," + // 4: target
                "\"TIME_INTERVAL\" INTEGER," + // 5: timeInterval
                "\"STEP\" INTEGER," + // 6: step
                "\"DISTANCE\" INTEGER," + // 7: distance
                "\"CAL\" INTEGER," + // 8: cal
                "\"SPORT_DATA\" TEXT," + // 9: sportData
                "\"DISTANCE_DATA\" TEXT," + // 10: distanceData
                "\"CAL_DATA\" TEXT);"); // 11: calData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sport entity) {
        // The statement can be reused across entities and a null field is simply not bound, so
        // without this clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next id on
        // insert; a set id is written as given.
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
 
        // Integer values widen to long for bindLong; SQLite stores them as INTEGER and readEntity
        // narrows them back with getInt.
        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(5, target);
        }
 
        Integer timeInterval = entity.getTimeInterval();
        if (timeInterval != null) {
            stmt.bindLong(6, timeInterval);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(7, step);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(8, distance);
        }
 
        Integer cal = entity.getCal();
        if (cal != null) {
            stmt.bindLong(9, cal);
        }
 
        // The index is the ordinal plus one: sportData has ordinal 9 and binds at 10, and calData,
        // the last, binds at 12.
        String sportData = entity.getSportData();
        if (sportData != null) {
            stmt.bindString(10, sportData);
        }
 
        String distanceData = entity.getDistanceData();
        if (distanceData != null) {
            stmt.bindString(11, distanceData);
        }
 
        String calData = entity.getCalData();
        if (calData != null) {
            stmt.bindString(12, calData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sport entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own SQLiteStatement; the
        // two must change together or rows written through each path would differ.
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
 
        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(5, target);
        }
 
        Integer timeInterval = entity.getTimeInterval();
        if (timeInterval != null) {
            stmt.bindLong(6, timeInterval);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(7, step);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(8, distance);
        }
 
        Integer cal = entity.getCal();
        if (cal != null) {
            stmt.bindLong(9, cal);
        }
 
        String sportData = entity.getSportData();
        if (sportData != null) {
            stmt.bindString(10, sportData);
        }
 
        String distanceData = entity.getDistanceData();
        if (distanceData != null) {
            stmt.bindString(11, distanceData);
        }
 
        String calData = entity.getCalData();
        if (calData != null) {
            stmt.bindString(12, calData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, 0 when the query selects
        // only this table; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sport readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getInt and getLong return 0 for NULL,
        // so an unset step, for example, stays null instead of becoming a real 0.
        Sport entity = new Sport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // useId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // target
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // timeInterval
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // step
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // distance
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // cal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sportData
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // distanceData
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // calData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sport entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructor form; every
        // field is overwritten, with null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTimeInterval(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStep(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCal(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSportData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDistanceData(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCalData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sport entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it into the entity lets later
        // updates and deletes find that row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sport entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sport entity) {
        // Unlike getKey this expects a non-null entity; a null id means no row id has been set on
        // it yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes AbstractDao call updateKeyAfterInsert after an insert, so the new
        // id reaches the entity.
        return true;
    }
    
}
