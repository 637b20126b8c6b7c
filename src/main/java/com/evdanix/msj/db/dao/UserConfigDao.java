/*
 * Lazily created singleton that reads the first UserConfig row and keeps it in memory to answer
 * sku id queries.
 */
package com.evdanix.msj.db.dao;

import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.entity.UserConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 用户的配置文件
 * 
 */
public class UserConfigDao {
    private static UserConfigDao instance;

    public static UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }
        return instance;
    }

    private UserConfig config;

    public int getSkuId() {
        if (config == null) {
            try {
                config = AppDatabase.getDb().findFirst(Selector.from(UserConfig.class));
            } catch (DbException e) {
            }
        }
        // The row is queried again on each call until one is found; after that it is never
        // reloaded. A missing row or a database error gives 0.
        return config == null ? 0 : config.getSkuId();
    }

}
