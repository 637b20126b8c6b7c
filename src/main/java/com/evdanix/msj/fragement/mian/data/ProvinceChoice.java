/*
 * Pairs a province id with its name; both fields are private, and the class gives no accessors.
 */
package com.evdanix.msj.fragement.mian.data;

/**
 * The no-argument constructor leaves provinceId at 0 and provinceName at null.
 */
public class ProvinceChoice {
    private int provinceId;
    private String provinceName;

    public ProvinceChoice(int provinceId, String provinceName) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public ProvinceChoice() {
    }
}
