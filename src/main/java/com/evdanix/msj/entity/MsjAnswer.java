/*
 * Holds two lists of nested beans. MsbUserResourcesBean items carry an id, a userTitleId and an
 * image URL. MsbUserTitlesBean items carry ids, text, media references, timestamps and a
 * courseShare int. The outer class and both static nested classes are plain mutable beans with no
 * logic, so every value is whatever was last set, zero or null by default. Nothing here relates
 * userTitleId to any title id or checks that the two lists agree.
 */
package com.evdanix.msj.entity;

import java.util.List;

public class MsjAnswer {
    /**
     * Unlike msbUserTitles, this field name begins with a capital letter, while its accessors use
     * the usual bean form; renaming the field does not rename them.
     */
    private List<MsbUserResourcesBean> MsbUserResources;
    private List<MsbUserTitlesBean> msbUserTitles;

    public List<MsbUserResourcesBean> getMsbUserResources() {
        return MsbUserResources;
    }

    public void setMsbUserResources(List<MsbUserResourcesBean> MsbUserResources) {
        this.MsbUserResources = MsbUserResources;
    }

    public List<MsbUserTitlesBean> getMsbUserTitles() {
        return msbUserTitles;
    }

    public void setMsbUserTitles(List<MsbUserTitlesBean> msbUserTitles) {
        this.msbUserTitles = msbUserTitles;
    }

    /**
     * Static nested, so it can be created without an outer MsjAnswer instance; it holds only ints
     * and one String.
     */
    public static class MsbUserResourcesBean {

        private int id;
        /**
         * Stored as a plain int; nothing here checks it against the ids in msbUserTitles.
         */
        private int userTitleId;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserTitleId() {
            return userTitleId;
        }

        public void setUserTitleId(int userTitleId) {
            this.userTitleId = userTitleId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * Static nested bean with sixteen fields; all ints and longs start at zero and all Strings at
     * null.
     */
    public static class MsbUserTitlesBean {

        private int id;
        private int titleTypeId;
        private int userTitleGroupId;
        private int titleId;
        private int userId;
        private String titleText;
        private String lsCode;
        /**
         * letvVideoId and aliyun are both String video references held side by side; nothing in
         * this class picks one over the other.
         */
        private String letvVideoId;
        private String audioUrl;
        /**
         * startTime and endTime are longs, and nothing here requires endTime to be at or after
         * startTime.
         */
        private long startTime;
        private long endTime;
        private String replyContent;
        /**
         * Kept as an int rather than a boolean, so any integer value passes through unchanged.
         */
        private int courseShare;
        private String aliyun; //阿里云视频地址
        private String coverUrl;
        /**
         * An int here, while MsjAnswerCache stores doTime as a long; copying from the cache into
         * this field needs a narrowing cast.
         */
        private int doTime;

        public String getAliyun() {
            return aliyun;
        }

        public void setAliyun(String aliyun) {
            this.aliyun = aliyun;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTitleTypeId() {
            return titleTypeId;
        }

        public void setTitleTypeId(int titleTypeId) {
            this.titleTypeId = titleTypeId;
        }

        public int getUserTitleGroupId() {
            return userTitleGroupId;
        }

        public void setUserTitleGroupId(int userTitleGroupId) {
            this.userTitleGroupId = userTitleGroupId;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public String getLsCode() {
            return lsCode;
        }

        public void setLsCode(String lsCode) {
            this.lsCode = lsCode;
        }

        public String getLetvVideoId() {
            return letvVideoId;
        }

        public void setLetvVideoId(String letvVideoId) {
            this.letvVideoId = letvVideoId;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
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

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public int getCourseShare() {
            return courseShare;
        }

        public void setCourseShare(int courseShare) {
            this.courseShare = courseShare;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getDoTime() {
            return doTime;
        }

        public void setDoTime(int doTime) {
            this.doTime = doTime;
        }
    }
}
