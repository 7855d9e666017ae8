/*
 * Holds the single OrmLite helper that Table subclasses reach through getInstance. init must run
 * once before any table access, and later init calls are ignored even with other arguments.
 * recycle closes the helper and clears it so init can build a new one.
 */
package com.xf9.smart.db.orm.databases.base;

import android.content.Context;
import android.util.AndroidRuntimeException;

public class DBHelper extends BaseDBHelper {

    private static DBHelper instance;

    public DBHelper(Context context, String databaseName, int databaseVersion, Class<?>... tableClassSet) {
        super(context, databaseName, databaseVersion, tableClassSet);
    }

    public static void init(Context context, String databaseName, int databaseVersion, Class<?>... tableClassSet) {
        if (instance == null) {
            instance = new DBHelper(context, databaseName, databaseVersion, tableClassSet);
        }
    }

    public static void recycle() {
        try {
            if (instance != null) {
                instance.close();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            // The message tells the caller to call init first, for example in the Application's
            // onCreate.
            throw new AndroidRuntimeException("错误, 你必须在Application或其他地方调用一次 DBHelper.init(...); 以初始化! 必须!!!\n\t例如在Application的onCreate里调用: DBHelper.init(this,\"myapp.db\",2, User.class);");
        }
        return instance;
    }
}
