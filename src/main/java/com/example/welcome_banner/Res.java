/*
 * Maps the banner library's layout and view ids onto the host app's generated R class. Library
 * code refers to Res instead of a fixed R, and each constant equals the app's id.
 */
package com.example.welcome_banner;

/**
 * Resource ids of the banner library, taken from the app's R.
 */
public final class Res {

    public static final class layout {
        public static final int cet_w_b_activity_welcome_banner = com.evdanix.msj.R.layout.cet_w_b_activity_welcome_banner;
    }

    public static final class id {
        public static final int cet_activity_welcome_banner_sdv = com.evdanix.msj.R.id.cet_activity_welcome_banner_sdv;
        public static final int cet_activity_welcome_banner_bt = com.evdanix.msj.R.id.cet_activity_welcome_banner_bt;
    }
}
