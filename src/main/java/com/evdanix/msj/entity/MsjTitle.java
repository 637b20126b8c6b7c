/*
 * Pairs one MsbTitleBean with a list of MsbResourcesBean, each a plain mutable bean with getters
 * and setters and no logic. MsbTitleBean holds ids, title text, an lsCode and an audio URL. Each
 * MsbResourcesBean holds its own id, a titleId and an image URL, and nothing here checks that
 * titleId matches the title's id.
 */
package com.evdanix.msj.entity;

import java.io.Serializable;
import java.util.List;

public class MsjTitle {

    private MsbTitleBean msbTitle;
    private List<MsbResourcesBean> msbResources;

    public MsbTitleBean getMsbTitle() {
        return msbTitle;
    }

    public void setMsbTitle(MsbTitleBean msbTitle) {
        this.msbTitle = msbTitle;
    }

    public List<MsbResourcesBean> getMsbResources() {
        return msbResources;
    }

    public void setMsbResources(List<MsbResourcesBean> msbResources) {
        this.msbResources = msbResources;
    }

    /**
     * Only this nested class implements Serializable; the outer MsjTitle and MsbResourcesBean do
     * not, so a whole MsjTitle cannot go through Java serialization.
     */
    public static class MsbTitleBean implements Serializable {

        private int id;
        private int gruopId;
        private int titleTypeId;
        private String titleText;
        /**
         * Typed as Object, unlike the String lsCode in the other beans, so callers must check or
         * cast whatever value was stored.
         */
        private Object lsCode;
        private String audioUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGruopId() {
            return gruopId;
        }

        public void setGruopId(int gruopId) {
            this.gruopId = gruopId;
        }

        public int getTitleTypeId() {
            return titleTypeId;
        }

        public void setTitleTypeId(int titleTypeId) {
            this.titleTypeId = titleTypeId;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public Object getLsCode() {
            return lsCode;
        }

        public void setLsCode(Object lsCode) {
            this.lsCode = lsCode;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
    }

    /**
     * Static nested, so instances exist without any MsjTitle; id, titleId and imgUrl default to
     * zero, zero and null.
     */
    public static class MsbResourcesBean {

        private int id;
        private int titleId;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
