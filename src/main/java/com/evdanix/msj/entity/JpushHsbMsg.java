/*
 * Bean with a single type string, settable so that a JSON parser can fill it.
 */
package com.evdanix.msj.entity;

/**
 * Extras of a custom push message: its type says what happened.
 */
public class JpushHsbMsg {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
