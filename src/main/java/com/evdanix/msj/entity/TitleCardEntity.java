/*
 * Holds one flag telling whether a card cell is highlighted; it starts false.
 */
package com.evdanix.msj.entity;

/**
 * One cell of the title card: whether it is the current question.
 */
public class TitleCardEntity {
    private boolean isselected;

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public boolean isselected() {
        return isselected;
    }

}
