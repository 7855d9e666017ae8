/*
 * Maps UserInfo objects to the SQLite table USER_INFO for greenDAO's AbstractDao in the same way
 * SportDao maps its table: the SQL, statement binding, cursor reading and id handling all follow
 * one column order. Unlike SPORT, gender, birth date, height and weight are primitive fields
 * backed by NOT NULL columns, so they are always bound and read without a null check, while id and
 * the three text fields may be NULL.
 */
package com.xf9.smart.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xf9.smart.db.bean.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        /**
         * int.class and float.class mark primitive fields whose columns are NOT NULL; making one
         * boxed means changing the column, both bindValues overloads and both readEntity methods
         * together.
         */
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property BirthYear = new Property(5, int.class, "birthYear", false, "BIRTH_YEAR");
        public final static Property BirthMonth = new Property(6, int.class, "birthMonth", false, "BIRTH_MONTH");
        public final static Property BirthDay = new Property(7, int.class, "birthDay", false, "BIRTH_DAY");
        public final static Property Height = new Property(8, float.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(9, float.class, "weight", false, "WEIGHT");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An insert with NULL in any NOT NULL column fails, but bindValues binds every primitive
        // field on each call, so rows written through this class always have them.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"TOKEN\" TEXT," + // 3: token
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"BIRTH_YEAR\" INTEGER NOT NULL ," + // 5: birthYear
                "\"BIRTH_MONTH\" INTEGER NOT NULL ," + // 6: birthMonth
                "\"BIRTH_DAY\" INTEGER NOT NULL ," + // 7: birthDay
                "\"HEIGHT\" REAL NOT NULL ," + // 8: height
                "\"WEIGHT\" REAL NOT NULL );"); // 9: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Without the clear a null userName, nickName or token would keep the previous entity's
        // value; parameters 5 to 10 are rebound every time anyway.
        stmt.clearBindings();
 
        // A null id is left unbound so AUTOINCREMENT assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        // Primitives are bound unconditionally; an unset gender or birth field is stored as 0, not
        // NULL.
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getBirthYear());
        stmt.bindLong(7, entity.getBirthMonth());
        stmt.bindLong(8, entity.getBirthDay());
        // Height and weight are floats widened to double for the REAL column and read back with
        // getFloat; widening and narrowing back lose nothing, so the float read equals the one
        // stored.
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getWeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Must bind exactly what the DatabaseStatement overload above binds.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getBirthYear());
        stmt.bindLong(7, entity.getBirthMonth());
        stmt.bindLong(8, entity.getBirthDay());
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getWeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Columns 4 to 9 are read without isNull since NOT NULL guarantees a value; id still needs
        // the check because getLong would turn NULL into 0.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.getInt(offset + 4), // gender
            cursor.getInt(offset + 5), // birthYear
            cursor.getInt(offset + 6), // birthMonth
            cursor.getInt(offset + 7), // birthDay
            cursor.getFloat(offset + 8), // height
            cursor.getFloat(offset + 9) // weight
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of the given entity with the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setBirthYear(cursor.getInt(offset + 5));
        entity.setBirthMonth(cursor.getInt(offset + 6));
        entity.setBirthDay(cursor.getInt(offset + 7));
        entity.setHeight(cursor.getFloat(offset + 8));
        entity.setWeight(cursor.getFloat(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Stores the id SQLite gave the new row in the entity, so it can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Expects a non-null entity, unlike getKey; a null id means no row id is set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True makes AbstractDao call updateKeyAfterInsert after each insert.
        return true;
    }
    
}
