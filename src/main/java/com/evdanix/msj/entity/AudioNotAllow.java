/*
 * Mutable holder for a single int close value, zero by default.
 */
package com.evdanix.msj.entity;

public class AudioNotAllow {

    private int close;

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }
}
