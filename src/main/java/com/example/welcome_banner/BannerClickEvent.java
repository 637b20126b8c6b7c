/*
 * Mutable event that WelcomeBannerFragment posts through EventBus when the banner closes. The
 * click type decides which of the target fields is filled.
 */
package com.example.welcome_banner;

public class BannerClickEvent {
    private int categoryId;
    /**
     * -1 marks a plain dismissal. 1 to 6 copy the banner's own click type.
     */
    private int clickType;
    private String imageUrl;
    private String target;
    private String targetValue;
    private int targetId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int type) {
        clickType = type;
    }

    public void setTargetId(int id) {
        targetId = id;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String url) {
        target = url;
    }

    public void setTargetValue(String value) {
        targetValue = value;
    }
}
