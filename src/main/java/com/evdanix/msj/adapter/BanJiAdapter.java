/*
 * Binds a list of BanJiEntity records to rows built from the banji_item layout, showing each
 * record's classNo and colouring it by its selected flag. Rows are reused through a ViewHolder
 * stored as the row's tag. The adapter keeps the caller's list by reference, so edits to that list
 * show up once the adapter is notified.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.entity.BanJiEntity;

import java.util.ArrayList;

/**
 * 班级适配器
 * 
 */
public class BanJiAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<BanJiEntity> banJiList;

	public BanJiAdapter(Activity context, ArrayList<BanJiEntity> banJiList) {
		this.context = context;
		this.banJiList = banJiList;
	}

	public int getCount() {
		return banJiList == null ? 0 : banJiList.size();
	}

	public Object getItem(int position) {
		return banJiList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and cache the TextView only when no recycled row is offered; otherwise reuse the
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.banji_item, parent, false);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tv_banji);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Names over 13 characters become their first 12 plus "...": a 14-character name shows as
		// 15 characters, while a 13-character name stays whole.
		if (banJiList.get(position).classNo.length() > 13) {
			String shortName = banJiList.get(position).classNo.substring(
					0, 12);
			String ellipsis = "...";
			viewHolder.textView.setText(shortName+ ellipsis);
			
		} else {
			viewHolder.textView.setText(banJiList.get(position).classNo);
			
		}
		// Colour is set on every bind because a recycled row still carries the previous item's
		// colour.
		if (banJiList.get(position).isSelected() ) {
			viewHolder.textView.setTextColor(Color.parseColor("#2a85ff"));
		} else {
			viewHolder.textView.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView textView;
	}

}
