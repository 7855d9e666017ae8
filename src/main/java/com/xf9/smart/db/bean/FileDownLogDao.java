/*
 * Maps FileDownLog objects to rows of the FILE_DOWN_LOG table for greenDAO. It creates and drops
 * the table, binds entity fields to statement parameters, and rebuilds entities from cursor rows.
 * The column order id, downpath, threadid, downlength, maxlength is shared by the Properties
 * ordinals, the CREATE statement, the bind indexes and the cursor offsets, so all four must change
 * together.
 */
package com.xf9.smart.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_DOWN_LOG".
*/
public class FileDownLogDao extends AbstractDao<FileDownLog, Long> {

    public static final String TABLENAME = "FILE_DOWN_LOG";

    /**
     * Properties of entity FileDownLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark id as the row key stored in _id; the three int
         * properties are NOT NULL columns in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Downpath = new Property(1, String.class, "downpath", false, "DOWNPATH");
        public final static Property Threadid = new Property(2, int.class, "threadid", false, "THREADID");
        public final static Property Downlength = new Property(3, int.class, "downlength", false, "DOWNLENGTH");
        public final static Property Maxlength = new Property(4, int.class, "maxlength", false, "MAXLENGTH");
    }


    public FileDownLogDao(DaoConfig config) {
        super(config);
    }
    
    public FileDownLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing database leaves the table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DOWN_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNPATH\" TEXT," + // 1: downpath
                "\"THREADID\" INTEGER NOT NULL ," + // 2: threadid
                "\"DOWNLENGTH\" INTEGER NOT NULL ," + // 3: downlength
                "\"MAXLENGTH\" INTEGER NOT NULL );"); // 4: maxlength
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DOWN_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDownLog entity) {
        // Clearing first matters because statements are reused; without it, a null id or downpath
        // would keep the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite gets NULL and AUTOINCREMENT assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downpath = entity.getDownpath();
        if (downpath != null) {
            stmt.bindString(2, downpath);
        }
        // Primitive ints are always bound, which satisfies the NOT NULL constraints.
        stmt.bindLong(3, entity.getThreadid());
        stmt.bindLong(4, entity.getDownlength());
        stmt.bindLong(5, entity.getMaxlength());
    }

    /**
     * Same binding as above for the platform SQLiteStatement; keep the two copies identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDownLog entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downpath = entity.getDownpath();
        if (downpath != null) {
            stmt.bindString(2, downpath);
        }
        stmt.bindLong(3, entity.getThreadid());
        stmt.bindLong(4, entity.getDownlength());
        stmt.bindLong(5, entity.getMaxlength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor and can be non-zero; a NULL
        // _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileDownLog readEntity(Cursor cursor, int offset) {
        // Cursor indexes are 0-based while bind indexes start at 1, so threadid is read at offset
        // + 2 here but bound as parameter 3.
        FileDownLog entity = new FileDownLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downpath
            cursor.getInt(offset + 2), // threadid
            cursor.getInt(offset + 3), // downlength
            cursor.getInt(offset + 4) // maxlength
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, using the same column order as the constructor call
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, FileDownLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownpath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThreadid(cursor.getInt(offset + 2));
        entity.setDownlength(cursor.getInt(offset + 3));
        entity.setMaxlength(cursor.getInt(offset + 4));
     }
    
    /**
     * Copies the row id that SQLite assigned back into the entity, so getId() returns the new key
     * after an insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(FileDownLog entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileDownLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity has an id yet; a new entity with a null id has none until an
     * insert sets it.
     */
    @Override
    public boolean hasKey(FileDownLog entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows update calls to write changes to existing rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
