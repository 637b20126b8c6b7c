/*
 * Read-only pair of a category's type code and display name, filled from parsed data.
 */
package com.evdanix.msj.entity;

/**
 * 课程分类: one category tab of a class (its type picks the page shown).
 */
public class CategoryEntity {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
