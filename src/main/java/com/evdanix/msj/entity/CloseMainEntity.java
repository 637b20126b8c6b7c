/*
 * Mutable holder for one String closemain value, null until setClosemain is called.
 */
package com.evdanix.msj.entity;

public class CloseMainEntity {
    private String closemain;

    public String getClosemain() {
        return closemain;
    }

    public void setClosemain(String closemain) {
        this.closemain = closemain;
    }
}
