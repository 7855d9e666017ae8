/*
 * Maps DefiniteTime objects to rows of the DEFINITE_TIME table for greenDAO's AbstractDao. Each
 * column has one number that must agree in four places: its Properties ordinal, its position in
 * createTable, its bind slot minus one in both bindValues overloads, and its offset delta in both
 * readEntity methods. The base class calls bindValues before writing a row, readEntity and readKey
 * when loading rows, and updateKeyAfterInsert to copy the new row id back into the entity.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.DefiniteTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEFINITE_TIME".
*/
public class DefiniteTimeDao extends AbstractDao<DefiniteTime, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant.
     */
    public static final String TABLENAME = "DEFINITE_TIME";

    /**
     * Properties of entity DefiniteTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to column _id; the first argument of each
         * Property is its ordinal, which must equal the column position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UseId = new Property(1, Long.class, "useId", false, "USE_ID");
        public final static Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * A Java boolean that is stored as INTEGER 1 or 0; bindValues and readEntity do the
         * conversion.
         */
        public final static Property State = new Property(5, boolean.class, "state", false, "STATE");
        public final static Property Interval = new Property(6, int.class, "interval", false, "INTERVAL");
        public final static Property RepeatCycle = new Property(7, int.class, "repeatCycle", false, "REPEAT_CYCLE");
        public final static Property Period = new Property(8, String.class, "period", false, "PERIOD");
        public final static Property Value = new Property(9, int.class, "value", false, "VALUE");
    }


    public DefiniteTimeDao(DaoConfig config) {
        super(config);
    }
    
    public DefiniteTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields (type, state, interval, repeatCycle, value) get NOT NULL, while boxed
        // and String fields allow NULL. AUTOINCREMENT keeps SQLite from reusing the ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DEFINITE_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USE_ID\" INTEGER," + // 1: useId
                "\"DEVICE_MAC\" TEXT," + // 2: deviceMac
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"INTERVAL\" INTEGER NOT NULL ," + // 6: interval
                "\"REPEAT_CYCLE\" INTEGER NOT NULL ," + // 7: repeatCycle
                "\"PERIOD\" TEXT," + // 8: period
                "\"VALUE\" INTEGER NOT NULL );"); // 9: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEFINITE_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DefiniteTime entity) {
        // Resets every slot to NULL, so a field skipped below for being null is written as NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so on insert SQLite assigns the next id itself.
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
        // A primitive getter cannot return null, so slots 4, 6, 7, 8 and 10 are always bound.
        stmt.bindLong(4, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(6, entity.getState() ? 1L: 0L);
        stmt.bindLong(7, entity.getInterval());
        stmt.bindLong(8, entity.getRepeatCycle());
 
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(9, period);
        }
        stmt.bindLong(10, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DefiniteTime entity) {
        // Makes the same bindings against the raw Android statement type, so any column change
        // must be made in both overloads.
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
        stmt.bindLong(4, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getState() ? 1L: 0L);
        stmt.bindLong(7, entity.getInterval());
        stmt.bindLong(8, entity.getRepeatCycle());
 
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(9, period);
        }
        stmt.bindLong(10, entity.getValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, which lets the same reader work when these
        // columns start partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DefiniteTime readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its Properties ordinal. Nullable columns test isNull
        // first so a NULL comes back as null; NOT NULL columns are read directly.
        DefiniteTime entity = new DefiniteTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // useId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceMac
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // state
            cursor.getInt(offset + 6), // interval
            cursor.getInt(offset + 7), // repeatCycle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // period
            cursor.getInt(offset + 9) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DefiniteTime entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setState(cursor.getShort(offset + 5) != 0);
        entity.setInterval(cursor.getInt(offset + 6));
        entity.setRepeatCycle(cursor.getInt(offset + 7));
        entity.setPeriod(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setValue(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DefiniteTime entity, long rowId) {
        // Copies the id SQLite assigned into the entity so later updates and deletes find the row;
        // for example, inserting with a null id that receives rowid 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DefiniteTime entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DefiniteTime entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
