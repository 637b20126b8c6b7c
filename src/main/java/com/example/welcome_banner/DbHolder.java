/*
 * Lazily creates and caches one DbUtils handle for WelcomeBanner.db at version 1, with an upgrade
 * listener that does nothing.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHolder {

    private static DbUtils dbUtils;

    public static DbUtils getDbUtils(Context context) {
        // Only the context from the first call is used; later contexts are ignored.
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context, "WelcomeBanner.db", 1, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

                }
            });
        }
        return dbUtils;
    }

}
