/*
 * Feeds an AdapterView with MessageEntity rows. getView inflates message_item only when no row is
 * being recycled and keeps its child views in a MessageViewHolder stored as the row's tag. It then
 * fills the title, the scoring state and the reply time from the entity at that position. The list
 * passed in is held by reference, not copied, so later changes to it show only after the adapter
 * is told its data changed.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.entity.MessageEntity;

import java.util.ArrayList;

/**
 * 
 * 消息列表中
 * 
 *
 */
public class MessageAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Shared with the caller; getCount treats null as empty.
	 */
	private ArrayList<MessageEntity> messages ;
	
	public MessageAdapter(Activity activity,ArrayList<MessageEntity> messages){
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse. A new row is inflated and its views
		// are looked up once; a reused row brings its holder back through getTag.
		if(convertView==null){
			viewHolder = new MessageViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.scoreIcon = (ImageView) convertView.findViewById(R.id.iv_score); 
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		
		MessageEntity message = messages.get(position);
		// An empty title still sets empty text, so a recycled row never keeps the previous
		// message's title.
		if(!StringUtils.isEmpty(message.getTitle())){
			viewHolder.titleView.setText(message.getTitle());
		}
		else{
			viewHolder.titleView.setText("");
		}
		// Type 0 hides the score icon and shows the not-scored label, and any other type shows the
		// icon and the scored label. Both branches set visibility, text and colour, because a
		// recycled row still carries the values from its last message.
		if(message.getType() == 0){
			viewHolder.scoreIcon.setVisibility(View.GONE);
			viewHolder.scoreView.setText("未打分");
			viewHolder.scoreView.setTextColor(Color.parseColor("#999999"));
		}
		else{
			viewHolder.scoreIcon.setVisibility(View.VISIBLE);
			viewHolder.scoreView.setText("已打分");
			viewHolder.scoreView.setTextColor(Color.parseColor("#8fbdfb"));
		}
		viewHolder.timeView.setText(DateUtils2.formatFullDateTime(message.getReplyTime()));
		return convertView;
	}
	
	public class MessageViewHolder{
		TextView scoreView;
		TextView timeView;
		TextView describeView;
		TextView titleView;
		ImageView scoreIcon;
	}
	

}
