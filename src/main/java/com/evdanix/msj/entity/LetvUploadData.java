/*
 * Value object for five upload fields (video_unique, video_id, upload_url, token and upload_size).
 * It is filled either by the all-arguments constructor or through setters after the no-argument
 * one. toString prints every field, quoting the string ones.
 */
package com.evdanix.msj.entity;

public class LetvUploadData {

    private String video_unique;
    /**
     * Kept as a String here, while LetvUploadInit holds video_id as an int.
     */
    private String video_id;
    private String upload_url;
    private String token;
    /**
     * An int, so sizes above 2,147,483,647 cannot be held.
     */
    private int upload_size;

    @Override
    public String toString() {
        return "LetvUploadData{" +
                "video_unique='" + video_unique + '\'' +
                ", video_id='" + video_id + '\'' +
                ", upload_url='" + upload_url + '\'' +
                ", token='" + token + '\'' +
                ", upload_size=" + upload_size +
                '}';
    }

    public LetvUploadData() {
    }

    /**
     * Arguments are positional and the first four are Strings, so swapping video_unique, video_id,
     * upload_url or token compiles without error.
     */
    public LetvUploadData(String video_unique, String video_id, String upload_url, String token, int upload_size) {
        this.video_unique = video_unique;
        this.video_id = video_id;
        this.upload_url = upload_url;
        this.token = token;
        this.upload_size = upload_size;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public void setVideo_unique(String video_unique) {
        this.video_unique = video_unique;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUpload_size() {
        return upload_size;
    }

    public void setUpload_size(int upload_size) {
        this.upload_size = upload_size;
    }
}
