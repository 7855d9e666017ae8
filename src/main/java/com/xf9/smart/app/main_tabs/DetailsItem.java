package com.xf9.smart.app.main_tabs;

import java.util.List;

/**
 * One row of the detail lists on the home and health tabs. type says what the three values are:
 * 0 steps/calories/distance, 1 sleep stages, 2 heart rate, 4 blood oxygen and 5 blood pressure
 * (min/avg/max for the checks).
 */
public class DetailsItem {

    private final String time;
    private final int type;
    private final int data1;
    private final int data2;
    private final int data3;
    /**
     * Creation time in milliseconds, or 0 when the row has none.
     */
    private long createTime;
    /**
     * Every sample of a check row, or null.
     */
    private List<Integer> values;

    public DetailsItem(String time, int type, int data1, int data2, int data3) {
        this.time = time;
        this.type = type;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    public DetailsItem(String time, int type, int data1, int data2, int data3, long createTime) {
        this(time, type, data1, data2, data3);
        this.createTime = createTime;
    }

    public DetailsItem(String time, int type, int data1, int data2, int data3, List<Integer> values) {
        this(time, type, data1, data2, data3);
        this.values = values;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }

    public int getData3() {
        return data3;
    }

    public long getCreateTime() {
        return createTime;
    }
}
