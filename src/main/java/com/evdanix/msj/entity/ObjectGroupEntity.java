/*
 * Read-only record of a question group: its id, owning class and class type, name, ordering fields
 * and question count.
 */
package com.evdanix.msj.entity;

/**
 * 章节: one question group of a class.
 */
public class ObjectGroupEntity {
    private int id;
    private int classId;
    private int classTypeId;
    private String name;
    private int order;
    /**
     * orderTime is kept as text, not as a number.
     */
    private String orderTime;
    private int tiCount;
    private int type;

    public int getId() {
        return id;
    }

    public int getClassId() {
        return classId;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getTiCount() {
        return tiCount;
    }

    public int getType() {
        return type;
    }
}
