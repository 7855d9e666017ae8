/*
 * Active-record base for OrmLite: a subclass names the object to store through getTable, and each
 * CRUD method calls build to check that the object's class was registered with DBHelper.init and
 * to fetch its DAO. Database failures are printed and reported as false or null, not thrown; only
 * an unregistered class throws. createDao makes an instance from a subclass type.
 */
package com.xf9.smart.db.orm.databases.base;

import android.util.AndroidRuntimeException;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class Table<T> {
    /**
     * Raw type, so the DAO calls below compile without generic checks; build refills it on each
     * call.
     */
    private Table table;

    public boolean add() {
        boolean success = false;
        Dao dao = build();
        if (dao != null) {
            try {
                // create returns the number of rows inserted, so 1 means success and 0 reports
                // false.
                int line = dao.create(table);
                if (line > 0)
                    success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public boolean delete() {
        boolean success = false;
        Dao dao = build();
        if (dao != null) {
            try {
                // delete and update match the row by the object's id field, so an object never
                // stored gives 0 rows and false.
                int line = dao.delete(table);
                if (line > 0)
                    success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public boolean update() {
        boolean success = false;
        Dao dao = build();
        if (dao != null) {
            try {
                int line = dao.update(table);
                if (line > 0)
                    success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns null both when the DAO is missing and when the query fails, but an empty list when
     * the table has no rows.
     */
    public List<T> queryForAll() {
        Dao dao = build();
        if (dao != null) {
            try {
                return dao.queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Table query(int id) {
        Dao dao = build();
        Table table = null;
        if (dao != null) {
            try {
                // Looks up by primary key and gives null when no row has that id; the cast needs
                // the table's class to be a Table subclass.
                table = (Table) dao.queryForId(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return table;
    }

    /**
     * key is a column name, and the result holds the rows whose value in that column equals value.
     */
    public List<T> queryEq(String key, Object value) {
        Dao dao = build();
        if (dao != null) {
            try {
                return dao.queryForEq(key, value);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Each call stores getTable() in the table field, which add, delete and update then
     * pass to the DAO. That field belongs to this instance, so build() has to run right
     * before each of those uses. The table's class must be among those given to DBHelper.init(),
     * or this throws. A getDao failure is printed and gives a null DAO, which callers treat as
     * failure.
     */
    public Dao build() {
        table = getTable();
        DBHelper instance = DBHelper.getInstance();
        Class<?>[] tableClassSet = instance.getTableClassSet();
        boolean isHas = false;
        for (Class<?> aClass : tableClassSet) {
            if (table.getClass().equals(aClass)) {
                isHas = true;
                break;
            }
        }
        if (!isHas)
            throw new AndroidRuntimeException("错误的操作, 你创建表后必须在DBHelper.init();初始化方法里新增本app的所有表 并递增原来的数据库版本\n例如这样写 DBHelper.init(this,\"SampleApp.db\",1, User.class,User2.class,User3.class...等);");
        Dao dao = null;
        try {
            dao = instance.getDao(table.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }

    protected abstract Table getTable();


    /**
     * Returns its argument unchanged.
     */
    public static Table createDao(Table table) {
        return table;
    }

    public static Table createDao(Class<? extends Table> table) {
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the error is
            // printed and a NullPointerException is thrown instead of returning null.
            return table.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new NullPointerException("传入的子类不是继承自Table ");
    }
}
