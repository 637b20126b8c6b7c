/*
 * Saves, deletes and looks up MsjAnswerCache rows in the answer cache database by title id.
 * Lookups also match the current user's id, which comes from UserDao. Database errors are printed
 * and otherwise ignored, so callers get no failure signal.
 */
package com.evdanix.msj.db.dao;

import android.content.Context;

import com.evdanix.msj.db.AnswerCacheDatabase;
import com.evdanix.msj.entity.MsjAnswerCache;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class AnswerCacheDao {
	public Context context ;
	
	public AnswerCacheDao(Context context){
		this.context = context;
	}
	
	/**
	 *  保存缓存
	 * @param answerCache
	 */
	public void save(MsjAnswerCache answerCache){
		try {
			AnswerCacheDatabase.getDb(context).save(answerCache);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除数据
	 * @param titleId
	 */
	public void deleteByTitleId(int titleId) {
		try {
			// The condition has no userId term, so rows for this title are removed for every user.
			AnswerCacheDatabase.getDb(context).delete(MsjAnswerCache.class, WhereBuilder.b("titleId", "==", titleId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过题目id和当前的userId获取
	 * @param titleId
	 */
	public MsjAnswerCache findByTitleId(int titleId){
		MsjAnswerCache answerCache = null;
		try {
			
			Selector selector = Selector.from(MsjAnswerCache.class)
					.where("titleId", "==", titleId)
					.and("userId",  "==", UserDao.getInstance().getUserId(true));
			// The result stays null when nothing matches or when any exception is caught,
			// including one from the user id lookup.
			answerCache = AnswerCacheDatabase.getDb(context).findFirst(selector);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return answerCache;
	}
}
