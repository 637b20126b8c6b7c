/*
 * Value object for video_id, video_unique, upload_url, token and uploadtype. It is built empty and
 * filled by setters, or built in one call with the five-argument constructor. toString lists all
 * five fields, quoting the strings.
 */
package com.evdanix.msj.entity;

public class LetvUploadInit {

    /**
     * An int here, unlike the String video_id in LetvUploadData, so moving a value between the two
     * needs a conversion.
     */
    private int video_id;
    private String video_unique;
    private String upload_url;
    private String token;
    /**
     * A plain int with no range check anywhere in this class.
     */
    private int uploadtype;

    public LetvUploadInit() {
    }

    @Override
    public String toString() {
        return "LetvUploadInit{" +
                "video_id=" + video_id +
                ", video_unique='" + video_unique + '\'' +
                ", upload_url='" + upload_url + '\'' +
                ", token='" + token + '\'' +
                ", uploadtype=" + uploadtype +
                '}';
    }

    /**
     * Parameter order is video_id first and uploadtype last; the three String arguments in between
     * can be swapped without a compile error.
     */
    public LetvUploadInit(int video_id, String video_unique, String upload_url, String token, int uploadtype) {
        this.video_id = video_id;
        this.video_unique = video_unique;
        this.upload_url = upload_url;
        this.token = token;
        this.uploadtype = uploadtype;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public void setVideo_unique(String video_unique) {
        this.video_unique = video_unique;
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

    public int getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(int uploadtype) {
        this.uploadtype = uploadtype;
    }
}
