/*
 * Read-only holder for a reply's status code and message; nothing here checks the code.
 */
package com.evdanix.msj.entity;

/**
 * Server reply without a payload: state 0 means success, stateInfo carries the message.
 */
public class BaseModleNoinfo {
    private int state;
    private String stateInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }
}
