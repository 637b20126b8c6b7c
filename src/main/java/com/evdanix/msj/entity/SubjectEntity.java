/*
 * Serializable bean holding ids, a name, ordering values, a count and a type, plus lists of
 * ObjectEntity and DoneEntity. All fields are public and mirrored by plain accessors. No
 * constructor is declared, so both lists are null until set.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing also writes objects and dones, so a non-empty list whose elements are not
 * Serializable makes writing throw NotSerializableException.
 */
public class SubjectEntity implements Serializable {
    public int id;
    public int sku;
    public int classTypeId; //比如1003
    public int classId; //班级id
    public String name; //名称
    /**
     * order is an int while orderTime is kept as a String, so no date parsing or validation
     * happens here.
     */
    public int order;
    public String orderTime;
    /**
     * tiCount is stored on its own and is not derived from or checked against the size of objects.
     */
    public int tiCount;
    public int type;
    public ArrayList<ObjectEntity> objects;
    public ArrayList<DoneEntity> dones;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSku() {
        return sku;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getTiCount() {
        return tiCount;
    }

    public void setTiCount(int tiCount) {
        this.tiCount = tiCount;
    }

    public ArrayList<ObjectEntity> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<ObjectEntity> objects) {
        this.objects = objects;
    }

    public ArrayList<DoneEntity> getDones() {
        return dones;
    }

    public void setDones(ArrayList<DoneEntity> dones) {
        this.dones = dones;
    }

    /**
     * Prints both lists through their own toString, so the output grows with every ObjectEntity
     * and DoneEntity element.
     */
    @Override
    public String toString() {
        return "SubjectEntity{" +
                "id=" + id +
                ", sku=" + sku +
                ", classTypeId=" + classTypeId +
                ", classId=" + classId +
                ", name='" + name + '\'' +
                ", order=" + order +
                ", orderTime='" + orderTime + '\'' +
                ", tiCount=" + tiCount +
                ", objects=" + objects +
                ", dones=" + dones +
                '}';
    }
}
