/*
 * Generic envelope of the banner server's answers. state tells success or the no-banner case, and
 * resInfo carries the typed payload.
 */
package com.example.welcome_banner;

/**
 * Answer of the banner server: {"state":..,"stateInfo":..,"resInfo":..}.
 */
public class BaseModle<T> {
    /** state of an answer that has no banner for the app */
    public static final int STATE_WELCOME_BANNER_NO_INFO = -1;

    private int state;
    private T resInfo;

    public int getState() {
        return state;
    }

    public T getResInfo() {
        return resInfo;
    }
}
