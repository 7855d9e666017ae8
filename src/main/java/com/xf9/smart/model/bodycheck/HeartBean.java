package com.xf9.smart.model.bodycheck;

import java.util.List;

/**
 * One check of heart rate or blood oxygen: its start (unix seconds), minimum, maximum, average
 * and the single values. Sorts by start time, earliest first.
 */
public class HeartBean implements Comparable<HeartBean> {
    private final int time;
    private final int max;
    private final int min;
    private final int avg;
    private final List<Integer> value;

    public HeartBean(int time, int max, int min, int avg, List<Integer> value) {
        this.time = time;
        this.max = max;
        this.min = min;
        this.avg = avg;
        this.value = value;
    }

    public int getTime() {
        return time;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getAvg() {
        return avg;
    }

    public List<Integer> getValue() {
        return value;
    }

    @Override
    public int compareTo(HeartBean other) {
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }
}
