/*
 * Data holder for a class record: the server fields are read-only, and the app can change only
 * selected.
 */
package com.evdanix.msj.entity;

/**
 * 班级: one class the user belongs to. selected is the list's own choice mark, not from the server.
 */
public class BanJiEntity {
    private int classId;
    private String skuId;
    public String classNo;
    private int classTypeId;
    private int vip;
    /**
     * A record starts unselected; only setSelected changes it.
     */
    private boolean selected;

    public int getClassId() {
        return classId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getClassNo() {
        return classNo;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public int getVip() {
        return vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
