/*
 * Holds one row of the ShaChangDianBingListItem table for xUtils: five fields, each tied by
 * @Column to a same-named column and reached only through a getter and setter, with no validation,
 * so any value passed in is stored as given.
 */
package com.evdanix.msj.entity.ShaChangDianBing;

import com.evdanix.msj.entity.BaseEntityNoAuto;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:沙场点兵列表item
 */
@Table(name = "ShaChangDianBingListItem")
public class ShaChangDianBingListItem extends BaseEntityNoAuto {

    @Column(column = "pageIndex")
    private int pageIndex;

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }

    public int getTiCount() {
        return tiCount;
    }

    public void setTiCount(int tiCount) {
        this.tiCount = tiCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    /**
     * These field declarations come after the accessors that use them; Java resolves fields
     * regardless of where they are declared, so moving them changes nothing about the mapping.
     */
    @Column(column = "province")
    private int province;

    @Column(column = "classTypeId")
    private int classTypeId;
    @Column(column = "tiCount")
    private int tiCount;
    @Column(column = "title")
    private String title;
}
