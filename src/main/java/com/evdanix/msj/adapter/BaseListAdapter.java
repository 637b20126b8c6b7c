/*
 * Generic base adapter that keeps its own list of items, leaving getView to subclasses, and
 * refreshes attached views whenever items are appended or cleared.
 */
package com.evdanix.msj.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();

	/**
	 * Copies the given items, so later changes to the caller's list are not seen; null gives an
	 * empty adapter.
	 */
	public BaseListAdapter(List<T> items) {
		if (items != null)
			this.items.addAll(items);
	}

	public int getCount() {
		return (items == null || items.size() <= 0) ? 0 : items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	};

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null collection makes addAll throw.
	 */
	public void appendItems(Collection<? extends T> list) {
		items.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearItems() {
		// Skips the refresh when the list is already empty.
		if (items != null && items.size() > 0) {
			items.clear();
			this.notifyDataSetChanged();
		}
	}

}
