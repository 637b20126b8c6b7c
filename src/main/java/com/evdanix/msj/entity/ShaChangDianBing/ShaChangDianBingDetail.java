/*
 * Holds one record of the ShaChangDianBingDetail table: a course id plus three text fields, each
 * tied by an xUtils @Column annotation to a column of the same name, with one plain getter and
 * setter per field and no logic of its own.
 */
package com.evdanix.msj.entity.ShaChangDianBing;

import com.evdanix.msj.entity.BaseEntityNoAuto;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:沙场点兵的详细内容
 */
@Table(name = "ShaChangDianBingDetail")
public class ShaChangDianBingDetail extends BaseEntityNoAuto{
    /**
     * Because this is a primitive int, an id that was never set reads as 0 rather than null.
     */
    @Column(column = "msbCourseId")
    private int msbCourseId;
    @Column(column = "tiTitle")
    private String tiTitle;
    @Column(column = "tiTitleUrl")
    private String tiTitleUrl;
    @Column(column = "answer")
    private String answer;

    public int getMsbCourseId() {
        return msbCourseId;
    }

    public void setMsbCourseId(int msbCourseId) {
        this.msbCourseId = msbCourseId;
    }

    public String getTiTitle() {
        return tiTitle;
    }

    public void setTiTitle(String tiTitle) {
        this.tiTitle = tiTitle;
    }

    public String getTiTitleUrl() {
        return tiTitleUrl;
    }

    public void setTiTitleUrl(String tiTitleUrl) {
        this.tiTitleUrl = tiTitleUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
