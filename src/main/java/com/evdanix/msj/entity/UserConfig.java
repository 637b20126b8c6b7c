/*
 * Holds a user's configuration as one row of the UserConfig table via xUtils, with three int
 * columns behind plain accessors; it inherits from BaseEntityAuto, whereas User and the
 * ShaChangDianBing entities inherit from BaseEntityNoAuto.
 */
package com.evdanix.msj.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:用户配置
 */
@Table(name = "UserConfig")
public class UserConfig extends BaseEntityAuto {

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    /**
     * skuId is a primitive int, so an id that was never set reads as 0.
     */
    @Column(column = "skuId")
    private int skuId;

    public int getAllowmoble() {
        return allowmoble;
    }

    public void setAllowmoble(int allowmoble) {
        this.allowmoble = allowmoble;
    }

    public int getDownloadpostion() {
        return downloadpostion;
    }

    public void setDownloadpostion(int downloadpostion) {
        this.downloadpostion = downloadpostion;
    }

    //是否允许一起使用流量
    @Column(column = "allowmoble")
    private int allowmoble;
    //下载位置
    @Column(column = "downloadpostion")
    private int downloadpostion;


}
