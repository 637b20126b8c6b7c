/*
 * Serializable, read-only record of one finished answer; no field has a setter, so values come
 * from parsing, not from the app.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;

/**
 * One answer the user has done: its question group, type and times (ms; doTime in seconds).
 */
public class DoneEntity implements Serializable {
    private int type;
    private int titleGroupId;
    private long startTime;
    private long endTime;
    private long doTime;

    public int getType() {
        return type;
    }

    public int getTitleGroupId() {
        return titleGroupId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDoTime() {
        return doTime;
    }
}
