/*
 * Feeds a two-sided timeline of a subject's completed items. Row n pairs the nth DoneEntity, which
 * supplies time spent and start date, with the nth ObjectEntity, which supplies the title and the
 * values passed when the row is tapped. Both lists are read at the same index, so each must hold
 * at least getCount() entries. Even rows put the card on the left and the date on the right, odd
 * rows the reverse, and the first and last rows drop their outer divider.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.click.RetryRequest;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.ToastUtil;

/**
 * Description: 科目总览的适配器
 */
public class SubjectOverviewAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Source of both lists; a null subject gives an empty list, but getItem and getView assume it
     * is set.
     */
    private SubjectEntity subject;

    public SubjectOverviewAdapter(Activity activity, SubjectEntity subject) {
        this.activity = activity;
        this.subject = subject;
    }

    @Override
    public int getCount() {
        // With subject set, the count depends on how many more objects than dones there are: 10
        // objects and 9 dones give a gap of 1, which is at most 2, so the count is 10 - 2 = 8; 10
        // objects and 5 dones give a gap of 5, so the count is the 5 dones.
        return subject == null ? 0 : subject.getObjects().size() -
                subject.getDones().size() <= 2 ? subject.getObjects().size() - 2 : subject.getDones().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns only the done record; the ObjectEntity at the same index is read directly in
        // getView.
        return subject.getDones().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubjectOverviewViewHolder holder;
        // Only a freshly inflated row looks up its child views; recycled rows reuse the holder
        // stored in the tag, so every visibility and text set below must be assigned on each bind
        // to overwrite the previous row's state.
        if (convertView == null) {
            holder = new SubjectOverviewViewHolder();
            // With a null parent the inflater does not apply the item root's XML layout
            // parameters.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.subjectoverview_item, null);
            holder.leftStartTime = (TextView) convertView
                    .findViewById(R.id.tv_left);
            holder.leftTitle = (TextView) convertView
                    .findViewById(R.id.tv_subjuecttitle_left);
            holder.leftDoTime = (TextView) convertView
                    .findViewById(R.id.tv_time_left);
            holder.rightStartTime = (TextView) convertView
                    .findViewById(R.id.tv_right);
            holder.rightTitle = (TextView) convertView
                    .findViewById(R.id.tv_subjuecttitle_right);
            holder.rightDoTime = (TextView) convertView
                    .findViewById(R.id.tv_time_right);
            holder.leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_left);
            holder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_right);
            holder.leftImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_left);
            holder.rightImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_right);
            holder.leftContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_left);
            holder.rightContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_right);
            holder.topDivider = convertView.findViewById(R.id.ll_top);
            holder.bottomDivider = convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else {
            holder = (SubjectOverviewViewHolder) convertView.getTag();
        }
        final DoneEntity entity = subject.getDones().get(position);
        final ObjectEntity objectEntity = subject.getObjects().get(position);

        // Every view set in one branch is also set in the other, so a recycled row never keeps the
        // opposite side's layout.
        if (position % 2 == 0) {
            holder.leftStartTime.setVisibility(View.GONE);
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightStartTime.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            // An empty name still sets blank text, so a recycled row does not keep the previous
            // title.
            if (!StringUtils.isEmpty(objectEntity.getName())) {
                holder.leftTitle.setText(objectEntity.getName());
            } else {
                holder.leftTitle.setText("");
            }
            // The do-time is multiplied by 1000L before formatting, which keeps the product in
            // long arithmetic.
            holder.leftDoTime.setText(DateUtils2.formatDuration(entity
                    .getDoTime() * 1000L));
            holder.rightStartTime.setText(DateUtils2.formatDate(entity.getStartTime()));
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.leftStartTime.setVisibility(View.VISIBLE);
            holder.leftContainer.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightStartTime.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(objectEntity.getName())) {
                holder.rightTitle.setText(objectEntity.getName());
            } else {
                holder.rightTitle.setText("");
            }
            holder.rightDoTime.setText(DateUtils2.formatDuration(entity.getDoTime() * 1000L));
            holder.leftStartTime.setText(DateUtils2.formatDate(entity.getStartTime()));
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // Timeline ends: the first row drops its top divider and the last row its bottom one.
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // Runs after the first-row check, so with a single row (position 0 is also getCount() - 1)
        // the top divider ends visible and the bottom one hidden.
        if (position == getCount() - 1) {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.GONE);
        }

        // Each bind replaces the row's action with one capturing the current row's objectEntity,
        // so a tap always opens the object now shown.
        RetryRequest.with(convertView).setAction(new ClickAction() {
            @Override
            public void onClick() {
                // Without a network the tap only shows the request-error toast; otherwise the
                // answer screen opens with the object's id, display tabs, timing values and name.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.requesterror));
                } else {
                    ActivityLauncher.openMsjAnswer(activity, objectEntity.getTitleId(), objectEntity.getTiShowTab(), objectEntity.getAnswerShowTab(),
                            objectEntity.getReminderTime(), objectEntity.getCountDownTime(), objectEntity.getCourseLimitTime(), 0, true, objectEntity.getName());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    public class SubjectOverviewViewHolder {
        TextView leftStartTime, rightStartTime, leftTitle, rightTitle,
                leftDoTime, rightDoTime;
        RelativeLayout leftLayout, rightLayout;
        SimpleDraweeView leftImage, rightImage;
        LinearLayout leftContainer, rightContainer;
        View topDivider, bottomDivider;
    }
}
