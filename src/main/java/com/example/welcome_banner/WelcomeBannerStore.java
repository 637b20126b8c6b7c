/*
 * Stores at most one banner by clearing the WelcomeBanner table before each save, and reads take
 * the first row. Database errors are printed and swallowed, so getBanner then answers null, and
 * save or clear leave the table as the failure left it.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the one current banner in DbHolder's WelcomeBanner.db.
 */
public class WelcomeBannerStore {

    /**
     * @return the stored banner, or null when there is none
     */
    public static WelcomeBanner getBanner(Context context) {
        try {
            return DbHolder.getDbUtils(context).findFirst(Selector.from(WelcomeBanner.class));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the stored banner.
     */
    public static void saveBanner(WelcomeBanner banner, Context context) {
        try {
            DbUtils dbUtils = DbHolder.getDbUtils(context);
            // deleteAll then save makes the new banner the only row; if the save fails after the
            // delete, no banner remains.
            dbUtils.deleteAll(WelcomeBanner.class);
            dbUtils.save(banner);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void clearBanner(Context context) {
        try {
            DbHolder.getDbUtils(context).deleteAll(WelcomeBanner.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
