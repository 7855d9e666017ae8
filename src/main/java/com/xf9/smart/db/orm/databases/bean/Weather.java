package com.xf9.smart.db.orm.databases.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xf9.smart.db.orm.databases.base.Table;

import java.sql.SQLException;

/**
 * The weather of one day (ORMLite table), as last sent to the band. date ("yyyy-MM-dd") is the
 * id: one row per day, holding the city of the latest request.
 */
@DatabaseTable(tableName = "weather")
public class Weather extends Table<Weather> {
    @DatabaseField(id = true, columnName = "date")
    private String date;
    @DatabaseField(columnName = "city")
    private String city;
    @DatabaseField
    private int maxTemperature;
    @DatabaseField
    private int minTemperature;
    /** Weather type as the band codes it. */
    @DatabaseField
    private int weatherDay;

    public Weather() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public int getWeatherDay() {
        return weatherDay;
    }

    public void setWeatherDay(int weatherDay) {
        this.weatherDay = weatherDay;
    }

    /**
     * Saves the day's weather: Table.update() alone changes only rows that already exist, so the
     * row is created when the date is not stored yet.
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
