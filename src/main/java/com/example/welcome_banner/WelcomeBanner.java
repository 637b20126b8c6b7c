/*
 * Plain data of one banner with only getters. Gson fills the fields by reflection from the server
 * answer, and xUtils fills them from the database row.
 */
package com.example.welcome_banner;

/**
 * Banner answered by appBack/getWelcomeBanner (Gson) and kept by WelcomeBannerStore (xUtils).
 * clickType: 1..6 (5 opens toValue as a web page); isVipShow: 0 shown to everyone, 1 only to
 * non-VIP users.
 */
public class WelcomeBanner {
    private int id;
    private String logoImg;
    private int clickType;
    private String toValue;
    private int isVipShow;

    public String getLogoImg() {
        return logoImg;
    }

    public int getClickType() {
        return clickType;
    }

    public String getToValue() {
        return toValue;
    }

    public int getIsVipShow() {
        return isVipShow;
    }
}
