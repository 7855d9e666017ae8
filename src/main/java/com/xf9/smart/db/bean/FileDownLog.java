/*
 * Holds one resume record per download thread: downpath and threadid say which part of which
 * download, and downlength says how much of it is written. maxlength is kept as given and only
 * read back through its getter.
 */
package com.xf9.smart.db.bean;

/**
 * Progress of one download thread: how many bytes thread threadid has written for downpath.
 * A row of the greenDAO table FILE_DOWN_LOG (see FileDownLogDao); used by FileService to resume.
 */
public class FileDownLog {
    private Long id;
    private String downpath;
    private int threadid;
    private int downlength;
    private int maxlength;

    /**
     * Fills every field, including the row id, in the order of the FILE_DOWN_LOG columns.
     */
    public FileDownLog(Long id, String downpath, int threadid, int downlength, int maxlength) {
        this.id = id;
        this.downpath = downpath;
        this.threadid = threadid;
        this.downlength = downlength;
        this.maxlength = maxlength;
    }

    /**
     * Leaves id null and maxlength 0; only the path, thread and written length are set.
     */
    public FileDownLog(String downpath, int threadid, int downlength) {
        this.downpath = downpath;
        this.threadid = threadid;
        this.downlength = downlength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    public int getThreadid() {
        return threadid;
    }

    public void setThreadid(int threadid) {
        this.threadid = threadid;
    }

    public int getDownlength() {
        return downlength;
    }

    public void setDownlength(int downlength) {
        this.downlength = downlength;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }
}
