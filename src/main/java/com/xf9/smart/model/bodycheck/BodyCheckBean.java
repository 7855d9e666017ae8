/*
 * Data holder for one day's body-check summary. It keeps the average, maximum and minimum of heart
 * rate, o2, dis_pre and sys_pre, plus a time string and one HeartBean list for each of those four
 * measures. Every accessor is a plain get or set with no checks, conversion or copying.
 */
package com.xf9.smart.model.bodycheck;

import java.util.List;

public class BodyCheckBean {
    /**
     * The int summary fields start at 0 until set, so a 0 read back may mean either "never set" or
     * a real zero value.
     */
    private int heartRateOneDayAvg;
    private int o2OneDayAvg;
    private int dis_preOneDayAvg;
    private int sys_preOneDayAvg;
    private int heartRateOneDayMax;
    private int o2OneDayMax;
    private int dis_preOneDayMax;
    private int sys_preOneDayMax;
    private int heartRateOneDayMin;
    private int o2OneDayMin;
    private int dis_preOneDayMin;
    private int sys_preOneDayMin;
    /**
     * time is free text; this class checks no format and parses nothing.
     */
    private String time;
    
    /**
     * All four lists are null until set, and their getters return null in that case.
     */
    private List<HeartBean> heartBean;
    /**
     * The o2, dis_pre and sys_pre series use HeartBean as their element type too.
     */
    private List<HeartBean> o2Bean;
    private List<HeartBean> dis_preBean;
    private List<HeartBean> sys_preBean;
    
    public int getHeartRateOneDayMax() {
        return heartRateOneDayMax;
    }
    public void setHeartRateOneDayMax(int heartRateOneDayMax) {
        this.heartRateOneDayMax = heartRateOneDayMax;
    }
    public int getO2OneDayMax() {
        return o2OneDayMax;
    }
    public void setO2OneDayMax(int o2OneDayMax) {
        this.o2OneDayMax = o2OneDayMax;
    }
    public int getDis_preOneDayMax() {
        return dis_preOneDayMax;
    }
    public void setDis_preOneDayMax(int dis_preOneDayMax) {
        this.dis_preOneDayMax = dis_preOneDayMax;
    }
    public int getSys_preOneDayMax() {
        return sys_preOneDayMax;
    }
    public void setSys_preOneDayMax(int sys_preOneDayMax) {
        this.sys_preOneDayMax = sys_preOneDayMax;
    }
    public int getHeartRateOneDayAvg() {
        return heartRateOneDayAvg;
    }
    public void setHeartRateOneDayAvg(int heartRateOneDayAvg) {
        this.heartRateOneDayAvg = heartRateOneDayAvg;
    }
    public int getO2OneDayAvg() {
        return o2OneDayAvg;
    }
    public void setO2OneDayAvg(int o2OneDayAvg) {
        this.o2OneDayAvg = o2OneDayAvg;
    }
    public int getDis_preOneDayAvg() {
        return dis_preOneDayAvg;
    }
    public void setDis_preOneDayAvg(int dis_preOneDayAvg) {
        this.dis_preOneDayAvg = dis_preOneDayAvg;
    }
    public int getSys_preOneDayAvg() {
        return sys_preOneDayAvg;
    }
    public void setSys_preOneDayAvg(int sys_preOneDayAvg) {
        this.sys_preOneDayAvg = sys_preOneDayAvg;
    }
    public int getHeartRateOneDayMin() {
        return heartRateOneDayMin;
    }
    public void setHeartRateOneDayMin(int heartRateOneDayMin) {
        this.heartRateOneDayMin = heartRateOneDayMin;
    }
    public int getO2OneDayMin() {
        return o2OneDayMin;
    }
    public void setO2OneDayMin(int o2OneDayMin) {
        this.o2OneDayMin = o2OneDayMin;
    }
    public int getDis_preOneDayMin() {
        return dis_preOneDayMin;
    }
    public void setDis_preOneDayMin(int dis_preOneDayMin) {
        this.dis_preOneDayMin = dis_preOneDayMin;
    }
    public int getSys_preOneDayMin() {
        return sys_preOneDayMin;
    }
    public void setSys_preOneDayMin(int sys_preOneDayMin) {
        this.sys_preOneDayMin = sys_preOneDayMin;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public List<HeartBean> getHeartBean() {
        return heartBean;
    }
    /**
     * Each list setter keeps the caller's list itself, so later changes to that list also show up
     * through this bean.
     */
    public void setHeartBean(List<HeartBean> heartBean) {
        this.heartBean = heartBean;
    }
    public List<HeartBean> getO2Bean() {
        return o2Bean;
    }
    public void setO2Bean(List<HeartBean> o2Bean) {
        this.o2Bean = o2Bean;
    }
    public List<HeartBean> getDis_preBean() {
        return dis_preBean;
    }
    public void setDis_preBean(List<HeartBean> dis_preBean) {
        this.dis_preBean = dis_preBean;
    }
    public List<HeartBean> getSys_preBean() {
        return sys_preBean;
    }
    public void setSys_preBean(List<HeartBean> sys_preBean) {
        this.sys_preBean = sys_preBean;
    }
    
}
