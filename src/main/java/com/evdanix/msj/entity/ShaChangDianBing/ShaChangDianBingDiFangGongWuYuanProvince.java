/*
 * Serializable id and name pair for one province, so a chosen province can travel between screens.
 */
package com.evdanix.msj.entity.ShaChangDianBing;

import java.io.Serializable;

/**
 * 地方公务员 province a past exam can be filtered by.
 */
public class ShaChangDianBingDiFangGongWuYuanProvince implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
