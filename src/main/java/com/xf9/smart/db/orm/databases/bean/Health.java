package com.xf9.smart.db.orm.databases.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xf9.smart.db.orm.databases.base.Table;

/**
 * ORMLite table registered with the database but not read or written by the app yet. It holds
 * only its generated id, which ORMLite needs to create the table.
 */
@DatabaseTable(tableName = "health")
public class Health extends Table<Health> {
    @DatabaseField(generatedId = true)
    private int id;

    public Health() {
    }

    @Override
    protected Table getTable() {
        return this;
    }
}
