/*
 * Serializable bean with public fields and matching accessors, holding ids, a name, two tab
 * strings and three long time values. Fields can be read or written directly or through the
 * getters and setters, which have the same effect. Apart from toString, no method does more than
 * read or assign a field.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list makes previously serialized copies
 * unreadable.
 */
public class ObjectEntity implements Serializable {
    /**
     * Public fields let other classes bypass the setters, so no accessor can be relied on to see
     * every write.
     */
    public int id; //比如1
    public int classTypeId;
    public String name;
    public String tiShowTab; //标签
    public String answerShowTab; //已回答的标签
    /**
     * countDownTime, courseLimitTime and reminderTime are longs that line up by name with columns
     * of MsjAnswerCache.
     */
    public long countDownTime; //比如3分钟
    public long courseLimitTime; //比如60分钟
    /**
     * titleId and titleGroupId are ints, and MsjAnswerCache has columns with the same names and
     * types.
     */
    public int titleId; //比如61
    public int titleGroupId; //1
    public long reminderTime;

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTiShowTab() {
        return tiShowTab;
    }

    public void setTiShowTab(String tiShowTab) {
        this.tiShowTab = tiShowTab;
    }

    public String getAnswerShowTab() {
        return answerShowTab;
    }

    public void setAnswerShowTab(String answerShowTab) {
        this.answerShowTab = answerShowTab;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getCourseLimitTime() {
        return courseLimitTime;
    }

    public void setCourseLimitTime(long courseLimitTime) {
        this.courseLimitTime = courseLimitTime;
    }


    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleGroupId() {
        return titleGroupId;
    }

    public void setTitleGroupId(int titleGroupId) {
        this.titleGroupId = titleGroupId;
    }

    @Override
    public String toString() {
        return "ObjectEntity{" +
                "id=" + id +
                ", classTypeId=" + classTypeId +
                ", name='" + name + '\'' +
                ", tiShowTab='" + tiShowTab + '\'' +
                ", answerShowTab='" + answerShowTab + '\'' +
                ", doTime='" + '\'' +
                ", countDownTime='" + countDownTime + '\'' +
                ", courseLimitTime='" + courseLimitTime + '\'' +
                ", titleId=" + titleId +
                ", titleGroupId=" + titleGroupId +
                '}';
    }

}
