/*
 * Bundles a SubjectEntity, a list of ObjectEntity and two int positions into one Serializable
 * object, with every field public and also reachable through accessors.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectJumpEntity implements Serializable {
    public SubjectEntity info;
    /**
     * currentpos and itempositon are plain ints with no bounds check against the size of entitys.
     */
    public int currentpos; //当前课程在列表里的第几个
    public int itempositon; //当前是第几个item
    /**
     * Java serialization of this object also writes info and every list element, so each of their
     * runtime types must be Serializable.
     */
    public ArrayList<ObjectEntity> entitys;

    public int getItempositon() {
        return itempositon;
    }

    public void setItempositon(int itempositon) {
        this.itempositon = itempositon;
    }

    public SubjectEntity getInfo() {
        return info;
    }

    public void setInfo(SubjectEntity info) {
        this.info = info;
    }

    public int getCurrentpos() {
        return currentpos;
    }

    public void setCurrentpos(int currentpos) {
        this.currentpos = currentpos;
    }

    public ArrayList<ObjectEntity> getEntitys() {
        return entitys;
    }

    public void setEntitys(ArrayList<ObjectEntity> entitys) {
        this.entitys = entitys;
    }

    @Override
    public String toString() {
        return "ObjectJumpEntity{" +
                "currentversion=" + currentpos +
                ", entity=" + entitys +
                '}';
    }
}
