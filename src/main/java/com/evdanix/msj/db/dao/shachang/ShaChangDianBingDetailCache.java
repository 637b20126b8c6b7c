/*
 * Stores and loads lists of ShaChangDianBingDetail in the key-value DataCache, one entry per
 * detail id. Through the generated subclass, AndroidAnnotations runs the save and the load on a
 * background thread and runs the callback on the UI thread.
 */
package com.evdanix.msj.db.dao.shachang;

import android.content.Context;

import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.db.dao.ResultCallback;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.util.StringUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class ShaChangDianBingDetailCache {

	@Background
	public void saveDetailList(Context context, ArrayList<ShaChangDianBingDetail> datas, int detailId) {
		DataCache cache = DataCache.getInstance(context);
		
		// Save and load must build the key the same way, or a lookup misses its entry.
		String key = StringUtils.join("shaChangDianBingDetailList_", detailId);
		cache.remove(key);
		cache.put(key, datas);
	}
	
	@Background
	public void getDetailList(Context context, int detailId, ResultCallback<ArrayList<ShaChangDianBingDetail>> callback) {
		DataCache cache = DataCache.getInstance(context);
		
		String key = StringUtils.join("shaChangDianBingDetailList_", detailId);
		// A missing entry gives null to the callback; an entry of another type would fail this
		// unchecked cast.
		ArrayList<ShaChangDianBingDetail> datas = (ArrayList<ShaChangDianBingDetail>) cache.getAsObject(key);
		
		notifyResult(datas, callback);
	}
	
	@UiThread
	protected void notifyResult(ArrayList<ShaChangDianBingDetail> datas, ResultCallback<ArrayList<ShaChangDianBingDetail>> callback) {
		callback.onResult(datas);
	}
}
