/*
 * Data holder for one shared video. Server fields are read through getters, while zhankai and
 * isend are public fields that the list sets directly.
 */
package com.evdanix.msj.entity;

/**
 * One shared video. zhankai (text expanded) and isend are the list's own marks, not from the server.
 */
public class vedioShareEntity {
    private long id;
    private String title;
    private String lsCode;
    private String coverUrl;
    private int videoLenth;
    private String aliyun;
    private long uploadTime;
    /**
     * isLike and likeNum are the only server fields with setters, so a like can be shown on an
     * item after it has loaded.
     */
    private int isLike;
    private int likeNum;
    private int shareType;
    private String teacherName;
    private String userName;
    private String comment;
    /**
     * Both flags default to false for each parsed item.
     */
    public boolean zhankai;
    public boolean isend;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLsCode() {
        return lsCode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getVideoLenth() {
        return videoLenth;
    }

    public String getAliyun() {
        return aliyun;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
