/*
 * Keeps the locally stored user in the shared app database. saveUser and saveClassId delete every
 * User row before writing, so the table ends up holding one row. Reads take either the first row
 * or the first row whose alive column is 1. A missing row or a database error becomes null, 0 or
 * false.
 */
package com.evdanix.msj.db.dao;

import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.entity.User;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tencent.bugly.crashreport.CrashReport;

public class UserDao {
	private static UserDao instance;

	public static UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}

	public User findUser() {
		User user = null;
		try {
			user = AppDatabase.getDb().findFirst(Selector.from(User.class));
		} catch (DbException e) {
		}
		return user;
	}

	public User findAnyUser() {
		User user = null;
		try {
			user = AppDatabase.getDb().findFirst(Selector.from(User.class));
		} catch (DbException e) {
		}
		return user;
	}

	public boolean isVip() {
		User user = findUser();
		// VIP means skuVip equals 1; any other value, or no user, gives false.
		return user != null ? (user.getSkuVip() == 1) : false;
	}

	/**
	 * Both branches run the same first-row query, so loginState does not change the result; with
	 * no row the result is 0.
	 */
	public int getUserId(boolean loginState) {
		User user = null;
		if (loginState) {
			user = findUser();
		} else {
			user = findAnyUser();
		}
		return user != null ? user.getId() : 0;
	}

	/**
	 * 保存当前用户的classId
	 * 
	 * @param classId
	 */
	public void saveClassId(int classId) {
		// Precondition: a User row must exist, because the result is used without a null check.
		User user = findUser();
		user.setClassId(classId);
		try {
			AppDatabase.getDb().deleteAll(User.class);
			AppDatabase.getDb().saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前用户的classId
	 */
	public int getClassId() {
		User user = null;
		try {
			// Only rows with alive = 1 match, so a stored user that is not alive gives classId 0.
			user = AppDatabase.getDb().findFirst(
					Selector.from(User.class).where("alive", "=", 1));
		} catch (DbException e) {
		}
		return user == null ? 0 : user.getClassId();
	}

	/**
	 * 是否有存活用户
	 */
	public boolean hasAliveUser() {
		User user = null;
		try {
			user = AppDatabase.getDb().findFirst(
					Selector.from(User.class).where("alive", "=", 1));
		} catch (DbException e) {
		}
		return user != null;
	}

	/**
	 * 根据参数的user对象，保存自己
	 * 
	 * @param user
	 */
	public void saveUser(User user) {
		if (user != null) {
			try {
				AppDatabase.getDb().deleteAll(User.class);
				AppDatabase.getDb().saveOrUpdate(user);

				// Reads the id back from the saved row and passes it as text, e.g. id 42 becomes
				// "42".
				CrashReport.setUserId(UserDao.getInstance().getUserId(true) + "");

			} catch (DbException e) {
			}
		}
	}

	/**
	 * 标记用户存活
	 */
	public void markAlive() {
		try {
			User user = findUser();
			if (user == null) {
				user = AppDatabase.getDb().findFirst(Selector.from(User.class));
			}
			// With no stored user nothing changes. Otherwise alive is set to 1 and written back,
			// which is what hasAliveUser and getClassId look for.
			if (user != null) {
				user.setAlive(1);
				AppDatabase.getDb().saveOrUpdate(user);
			}
		} catch (DbException e) {
		}
	}

}
