/*
 * Holds three lists, of DoneEntity, ObjectGroupEntity and ObjectEntity, each null until assigned,
 * and prints all of them in toString.
 */
package com.evdanix.msj.entity;

import java.util.ArrayList;

public class MainEntity {
    /**
     * Fields are public as well as having accessors, so code may set them either way; getters hand
     * back the stored list itself, not a copy.
     */
    public ArrayList<DoneEntity> msbUsersTitle; //产品
    public ArrayList<ObjectGroupEntity> msbTitleGroups; //章节
    public ArrayList<ObjectEntity> msbTitleTypes;

    public ArrayList<DoneEntity> getMsbUsersTitle() {
        return msbUsersTitle;
    }

    public void setMsbUsersTitle(ArrayList<DoneEntity> msbUsersTitle) {
        this.msbUsersTitle = msbUsersTitle;
    }

    public ArrayList<ObjectGroupEntity> getMsbTitleGroups() {
        return msbTitleGroups;
    }

    public void setMsbTitleGroups(ArrayList<ObjectGroupEntity> msbTitleGroups) {
        this.msbTitleGroups = msbTitleGroups;
    }

    public ArrayList<ObjectEntity> getMsbTitleTypes() {
        return msbTitleTypes;
    }

    public void setMsbTitleTypes(ArrayList<ObjectEntity> msbTitleTypes) {
        this.msbTitleTypes = msbTitleTypes;
    }

    /**
     * Concatenation calls each list's toString, which in turn prints every element.
     */
    @Override
    public String toString() {
        return "MainEntity{" +
                "msbUsersTitle=" + msbUsersTitle +
                ", msbTitleGroups=" + msbTitleGroups +
                ", msbTitleTypes=" + msbTitleTypes +
                '}';
    }
}
