/*
 * Binds a grid of question cards, one cell per TitleCardEntity, labelling each with its 1-based
 * position and marking whether that card is selected.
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
import com.evdanix.msj.entity.TitleCardEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Description: 题卡网格的适配器
 */
public class TitleCardAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<TitleCardEntity> cards;

    public TitleCardAdapter(Activity activity,
                            ArrayList<TitleCardEntity> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem and getView assume the list is set.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleCardViewHolder holder;
        if (convertView == null) {
            holder = new TitleCardViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.activity_titlecard_grideitem, null);
            holder.cardImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_titlecard);
            holder.cardNumber = (TextView) convertView
                    .findViewById(R.id.tv_titlecard_num);
            convertView.setTag(holder);
        } else {
            holder = (TitleCardViewHolder) convertView.getTag();
        }

        // Both branches set the image's selected flag and the number color, because a recycled
        // cell otherwise keeps the previous card's look.
        if (cards.get(position).isselected()) {
            holder.cardImage.setSelected(true);
            holder.cardNumber.setTextColor(Color.parseColor("#2a85ff"));
        } else {
            holder.cardImage.setSelected(false);
            holder.cardNumber.setTextColor(Color.parseColor("#999999"));
        }

        // The label comes from the position, not the entity: the first cell reads "1", the tenth
        // "10".
        holder.cardNumber.setText((position + 1) + "");

        return convertView;
    }

    /**
     * Caches the image and number views of one grid cell.
     */
    public class TitleCardViewHolder {
        SimpleDraweeView cardImage;
        TextView cardNumber;
    }
}
