/*
 * Caches pages of ShaChangDianBingListItem in the app database, keyed by province, class type id
 * and page index. replaceList swaps out one page, and findList returns every stored page for a
 * province and class type.
 */
package com.evdanix.msj.db.dao.shachang;

import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ShaChangDianBingListDao {

	public static void replaceList(List<ShaChangDianBingListItem> list, int province, int classTypeId, int pageIndex) {
		if (list != null) {
			try {
				// Deleting the page first stops repeated refreshes from piling up duplicate rows.
				// Items must carry the same province, classTypeId and pageIndex, or a later
				// replace will not find them. A null list leaves the stored page untouched.
				AppDatabase.getDb().delete(ShaChangDianBingListItem.class, WhereBuilder.b("province", "=", province).and("classTypeId", "=", classTypeId).and("pageIndex", "=", pageIndex));
				AppDatabase.getDb().saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public static List<ShaChangDianBingListItem> findList(int province, int classTypeId) {
		List<ShaChangDianBingListItem> items = null;
		try {
			items = AppDatabase.getDb().findAll(Selector.from(ShaChangDianBingListItem.class).where("province", "=", province).and("classTypeId", "=", classTypeId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return items;
	}
}
