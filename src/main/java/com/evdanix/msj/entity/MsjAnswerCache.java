/*
 * Maps one row of the answer_cache table through the xUtils database annotations, where each
 * @Column names the column that stores the field of the same name. A row carries ids for the user,
 * class, title group, title type and title, six long timing values, a type code, a course code, a
 * share setting, local audio and video paths and a video name. The empty constructor lets the
 * database layer create instances before filling in fields, while the long constructor fills every
 * column except id.
 */
package com.evdanix.msj.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Also implements Serializable with no serialVersionUID, so the JVM derives one from the class
 * shape, and adding or removing a field breaks reading earlier serialized copies.
 */
@Table(name = "answer_cache")
public class MsjAnswerCache implements Serializable {
    @Column(column = "id")
    private int id;
    //    权限用户ID
    @Column(column = "userId")
    private int userId;
    //    班级ID
    @Column(column = "classId")
    private int classId;
    //    题目章节(考点)ID
    @Column(column = "titleGroupId")
    private int titleGroupId;
    //    题目类型(题型)ID
    @Column(column = "titleTypeId")
    private int titleTypeId;
    //    题目ID
    @Column(column = "titleId")
    private int titleId;
    //    答题时间
    @Column(column = "doTime")
    private long doTime;
    //    开始答题
    @Column(column = "startTime")
    private long startTime;
    //    答题结束时间
    @Column(column = "endTime")
    private long endTime;
    /**
     * countDownTime, courseLimitTime and reminderTime have the same names and long type as the
     * matching ObjectEntity fields, so values copy across without conversion.
     */
    @Column(column = "countDownTime")
    private long countDownTime;
    @Column(column = "courseLimitTime")
    private long courseLimitTime;
    @Column(column = "reminderTime")
    private long reminderTime;
    /**
     * A plain int code; nothing in this class limits its values.
     */
    @Column(column = "type")
    private int type;
    @Column(column = "lsCode")
    private String lsCode; //课程code
    /**
     * An int rather than a boolean, matching MsbUserTitlesBean.courseShare.
     */
    @Column(column = "courseShare")
    private int courseShare; //是否允许分享
    /**
     * audioPath, videoPath and videoName stay null when built with the empty constructor and never
     * set.
     */
    @Column(column = "audioPath")
    private String audioPath; //音频路径
    @Column(column = "videoPath")
    private String videoPath; //视频路径
    @Column(column = "videoName")
    private String videoName; //视频名字

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }


    public long getDoTime() {
        return doTime;
    }

    public void setDoTime(long doTime) {
        this.doTime = doTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }


    public int getTitleGroupId() {
        return titleGroupId;
    }

    public void setTitleGroupId(int titleGroupId) {
        this.titleGroupId = titleGroupId;
    }

    public int getTitleTypeId() {
        return titleTypeId;
    }

    public void setTitleTypeId(int titleTypeId) {
        this.titleTypeId = titleTypeId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLsCode() {
        return lsCode;
    }

    public void setLsCode(String lsCode) {
        this.lsCode = lsCode;
    }

    public int getCourseShare() {
        return courseShare;
    }

    public void setCourseShare(int courseShare) {
        this.courseShare = courseShare;
    }


    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Needed by the ORM, which creates instances by reflection before assigning each column;
     * removing it would break loading rows from the table.
     */
    public MsjAnswerCache() {
    }

    /**
     * Seventeen positional parameters: five ints in a row, then six consecutive longs from doTime
     * to reminderTime, so a swapped argument compiles silently. id is not among them and stays
     * zero until setId or the database assigns it.
     */
    public MsjAnswerCache(int userId, int classId, int titleGroupId, int titleTypeId, int titleId, long doTime, long startTime, long endTime, long countDownTime, long courseLimitTime, long reminderTime, int type, String lsCode, int courseShare, String audioPath, String videoPath, String videoName) {
        this.userId = userId;
        this.classId = classId;
        this.titleGroupId = titleGroupId;
        this.titleTypeId = titleTypeId;
        this.titleId = titleId;
        this.doTime = doTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.countDownTime = countDownTime;
        this.courseLimitTime = courseLimitTime;
        this.reminderTime = reminderTime;
        this.type = type;
        this.lsCode = lsCode;
        this.courseShare = courseShare;
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.videoName = videoName;
    }
}
