/*
 * Lazily opens one shared xUtils database for cached answers and hands every caller the same
 * DbUtils instance.
 */
package com.evdanix.msj.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class AnswerCacheDatabase {
    /** 数据库版本号 */
    private static int dbVersion = 1;

    /** 数据库实例 */
    private static DbUtils db = null;


    /**
     * 获取数据库对象
     */
    public static DbUtils getDb(Context context) {
        // Only the first call's context is used; later calls get the stored instance whatever
        // context they pass.
        if (db == null) {
            db = DbUtils.create(context, "msj_answer_cache.db");
            /** 通过xUtils创建数据库 */
            db.configAllowTransaction(true);
            db.configDebug(true);
        }
        return db;
    }
}
