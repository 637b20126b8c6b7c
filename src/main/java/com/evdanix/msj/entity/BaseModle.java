/*
 * Adds a typed resInfo payload to whatever BaseModleNoinfo already carries.
 */
package com.evdanix.msj.entity;

public class BaseModle<T> extends BaseModleNoinfo {
    private T resInfo;

    public T getResInfo() {
        return resInfo;
    }

    public void setResInfo(T resInfo) {
        this.resInfo = resInfo;
    }
}
