/*
 * Maps FileDownLog objects to rows of the FILE_DOWN_LOG table for greenDAO. Properties gives each
 * field a column position, and the same positions drive createTable's column order, the 1-based
 * binding in bindValues and the offset-based reads in readKey and readEntity. On insert, greenDAO
 * binds the entity, runs the statement and passes the new row id to updateKeyAfterInsert, which
 * stores it back on the entity.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.FileDownLog;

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
         * The first argument is the column position; readEntity reads it at offset plus this
         * number, so reordering properties means changing every index below.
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
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the id and downpath columns allow NULL, which is why those two are the only values
        // read with an isNull check.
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
        // Clearing first matters because a null id or downpath is skipped rather than bound, and a
        // value left from the previous entity would otherwise be written. After clearing, a
        // skipped id is NULL, so SQLite's AUTOINCREMENT picks the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downpath = entity.getDownpath();
        if (downpath != null) {
            stmt.bindString(2, downpath);
        }
        // Bind indexes are 1-based, one above the property position: threadid at position 2 binds
        // at 3.
        stmt.bindLong(3, entity.getThreadid());
        stmt.bindLong(4, entity.getDownlength());
        stmt.bindLong(5, entity.getMaxlength());
    }

    /**
     * Same binding as the DatabaseStatement version, for when greenDAO hands over a raw Android
     * statement.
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
        // offset is where this entity's columns start in the cursor row, so table column n is read
        // at offset + n.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileDownLog readEntity(Cursor cursor, int offset) {
        FileDownLog entity = new FileDownLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downpath
            cursor.getInt(offset + 2), // threadid
            cursor.getInt(offset + 3), // downlength
            cursor.getInt(offset + 4) // maxlength
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileDownLog entity, int offset) {
        // Fills an existing object in place, which lets greenDAO refresh an entity it already
        // holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownpath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThreadid(cursor.getInt(offset + 2));
        entity.setDownlength(cursor.getInt(offset + 3));
        entity.setMaxlength(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileDownLog entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowId is the key itself, so after inserting
        // with a null id the entity gets the assigned key, e.g. rowId 7 becomes id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileDownLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FileDownLog entity) {
        // A null id means the entity has no row yet; greenDAO's save uses this to choose update
        // over insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls write changed fields back to existing rows.
        return true;
    }
    
}
