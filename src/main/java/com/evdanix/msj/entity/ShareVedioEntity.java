/*
 * Holds a pingyu string and two boolean states, zhankai and isend.
 */
package com.evdanix.msj.entity;

public class ShareVedioEntity {

    public String pingyu; //需要展示的评语
    public boolean zhankai; //是否展示了全部评论
    public boolean isend; //是否播放结束

    /**
     * Both assignments repeat Java's default of false; pingyu is left null.
     */
    public ShareVedioEntity() {
        this.zhankai = false;
        this.isend = false;
    }

    public String getPingyu() {
        return pingyu;
    }

    public void setPingyu(String pingyu) {
        this.pingyu = pingyu;
    }

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }
}
