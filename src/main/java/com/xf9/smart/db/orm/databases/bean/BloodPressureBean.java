package com.xf9.smart.db.orm.databases.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xf9.smart.db.orm.databases.base.Table;

import java.sql.SQLException;

/**
 * One blood pressure reading (ORMLite table). date ("yyyy-MM-dd HH:mm:ss") is the id, so a
 * reading fetched again from the server replaces the stored one instead of adding a copy.
 */
@DatabaseTable(tableName = "blood_pressure")
public class BloodPressureBean extends Table<BloodPressureBean> {
    @DatabaseField(id = true, columnName = "date")
    private String date;
    @DatabaseField(columnName = "mac")
    private String mac;
    @DatabaseField
    private int bloodDiastolic;
    @DatabaseField
    private int bloodSystolic;

    public BloodPressureBean() {
    }

    public BloodPressureBean(int bloodDiastolic, int bloodSystolic, String mac, String date) {
        this.bloodDiastolic = bloodDiastolic;
        this.bloodSystolic = bloodSystolic;
        this.mac = mac;
        this.date = date;
    }

    public int getBloodDiastolic() {
        return bloodDiastolic;
    }

    public int getBloodSystolic() {
        return bloodSystolic;
    }

    public String getDate() {
        return date;
    }

    /**
     * Saves the reading: Table.update() alone changes only rows that already exist, and a new
     * reading has none, so the row is created when its date is not stored yet.
     */
    @Override
    public boolean update() {
        Dao dao = build();
        if (dao != null) {
            try {
                return dao.createOrUpdate(this).getNumLinesChanged() > 0;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected Table getTable() {
        return this;
    }
}
