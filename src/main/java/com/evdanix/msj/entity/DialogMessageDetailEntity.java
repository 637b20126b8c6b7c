/*
 * Serializable, read-only identifiers of one message (its title and its teacher, question-group
 * and user-group ids), so the message can be passed in an Intent.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;

/**
 * The teacher's message that a praise dialog opens the rating screen for.
 */
public class DialogMessageDetailEntity implements Serializable {
    private String title;
    private int teacherId;
    private int titleGroupId;
    private int userGroupId;

    public String getTitle() {
        return title;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getTitleGroupId() {
        return titleGroupId;
    }

    public int getUserGroupId() {
        return userGroupId;
    }
}
