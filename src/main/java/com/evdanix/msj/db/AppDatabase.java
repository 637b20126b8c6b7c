/*
 * Lazily builds the app-wide xUtils database in the app's internal files directory, with its name
 * taken from AppConfig. It also makes sure the User table exists before first use. Every caller of
 * getDb in these files shares that one instance.
 */
package com.evdanix.msj.db;

import android.content.Context;

import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.util.AppConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

/**
 * 应用公用数据库访问
 */
public class AppDatabase {
	/** 数据库版本号 */
	private static int dbVersion = 1;
	private static int spareVersion = 1;
	/** 数据库实例 */
	private static DbUtils db = null;

	/**
	 * Resolved when the class loads, so the application object must already exist the first time
	 * this class is touched.
	 */
	private static Context appContext = MyAppLike.getMsjApplication().getApplicationContext();

	/**
	 * 获取数据库对象
	 */
	public static DbUtils getDb() {
		if (db == null) {

			String dbName = AppConfig.getDbName();
			// Builds the full path as the files dir, a separator, the configured name and ".db".
			String dbPath = appContext.getFilesDir().getAbsolutePath() + File.separator + dbName + ".db";
			File dbFile = new File(dbPath);
			if (!dbFile.exists()) {
			}
			db = DbUtils.create(appContext, dbPath, dbVersion, new DbUtils.DbUpgradeListener() {

				@Override
				public void onUpgrade(DbUtils dbUtils, int curVersion, int toVersion) {
				}
			});
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				// A failure to create the table is swallowed, so getDb still returns the instance.
				db.createTableIfNotExist(User.class);
			} catch (DbException e) {
			}
		}
		return db;
	}

}
