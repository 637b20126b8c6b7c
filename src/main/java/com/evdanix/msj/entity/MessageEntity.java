/*
 * Read-only message record: a title, the teacher, question-group and user-group ids it refers to,
 * a type flag and a reply time.
 */
package com.evdanix.msj.entity;

/**
 * A teacher's correction message. type 0 means read; replyTime is in ms.
 */
public class MessageEntity {
    private String title;
    private int teacherId;
    private int titleGroupId;
    private int userGroupId;
    private int type;
    private long replyTime;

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

    public int getType() {
        return type;
    }

    public long getReplyTime() {
        return replyTime;
    }
}
