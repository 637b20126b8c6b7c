/*
 * Read-only holder of a code and a message; both are strings, so the code is compared as text.
 */
package com.evdanix.msj.entity;

/**
 * Result of the device verification calls: a code and its message.
 */
public class LoginStatusMsg {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
