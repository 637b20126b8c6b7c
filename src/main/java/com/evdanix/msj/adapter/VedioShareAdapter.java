/*
 * Binds a list of shared videos, each row showing cover, upload time, title, author, like count
 * and a one-line comment that can be expanded. Tapping the comment area collapses an expanded
 * comment, expands one too wide for a line, or, when it fits, starts playback after checking the
 * network and the USE_4G_NET preference. Tapping the like icon flips the item's like state and
 * count, plays a floating +1 or -1, reports through LikeListener and marks the item with isend.
 * State lives on the entities, and changes end in notifyDataSetChanged so rows rebind from it.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.click.RetryRequest;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 分享视频列表的适配器
 */
public class VedioShareAdapter extends BaseAdapter implements Animation.AnimationListener {

    private Activity activity;
    private ArrayList<vedioShareEntity> items;
    /**
     * Read at each like tap; false skips the floating icon while the like still toggles.
     */
    public boolean animationEnabled = true;

    /**
     * Pixel width a comment may take on one line: screen width minus 100dp, computed once. On a
     * 1080px screen at density 3 this is 1080 - 300 = 780.
     */
    private int maxTextWidth;
    /**
     * Holds the latest mobile-network dialog; each showNotWifiDialog call replaces it.
     */
    CustomViewDialog notWifiDialog;

    public VedioShareAdapter(Activity activity, ArrayList<vedioShareEntity> items) {
        this.activity = activity;
        this.items = items;
        maxTextWidth = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 100);
    }

    /**
     * Swaps the backing list by reference and rebinds all rows.
     */
    public void setItems(ArrayList<vedioShareEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VedioShareViewHolder holder;
        if (convertView == null) {
            holder = new VedioShareViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.sharevedio_item,
                    null);
            holder.comment = (TextView) convertView.findViewById(R.id.tv_pingyu);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_save);
            holder.plusIcon = (ImageView) convertView.findViewById(R.id.iv_jiayi);
            holder.minusIcon = (ImageView) convertView.findViewById(R.id.iv_jianyi);
            holder.expandHint = (TextView) convertView
                    .findViewById(R.id.tv_zhankaishouqi);
            holder.collapseHint = (TextView) convertView
                    .findViewById(R.id.tv_shouqi);
            holder.title = (TextView) convertView.findViewById(R.id.vedio_title);
            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_savenum);
            holder.author = (TextView) convertView.findViewById(R.id.vedio_author);
            holder.time = (TextView) convertView.findViewById(R.id.vedio_time);
            holder.viewCount = (TextView) convertView.findViewById(R.id.tv_clicksee);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.sdv_vedioimage);
            holder.evaluationLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_pingjia);
            // Moves the icon 60 pixels up over one second; with fill-after off it returns to its
            // place when done. Created once per inflated row and reused when the row is recycled,
            // with the adapter as listener.
            holder.floatAnimation = new TranslateAnimation(0, 0, 0, -60);
            holder.floatAnimation.setDuration(1000);
            holder.floatAnimation.setAnimationListener(this);
            holder.floatAnimation.setFillAfter(false);
            convertView.setTag(holder);
        } else {
            holder = (VedioShareViewHolder) convertView.getTag();
        }
        // 取到数据
        final vedioShareEntity item = items.get(position);
        // 加载视频封面
        if (!StringUtils.isEmpty(item.getCoverUrl())) {
            // Loads only when a cover URL exists; the URL is encoded first and the view's layout
            // width and height are passed as the target size.
            DraweeHelper.loadImage(activity, holder.cover, DraweeHelper.toUri(StorageUtils.encodeUrl(item.getCoverUrl())), holder.cover.getLayoutParams().width, holder.cover.getLayoutParams().height,
                    null, null, false, DensityUtil.dip2px(activity, 5), 0 ,0);
        }
        // 设置上传时间
        if (item.getUploadTime() != 0) {
            holder.time.setText(DateUtils2.formatDateTime(item.getUploadTime()));
        } else {
            holder.time.setText("");
        }
        // 设置视频标题
        if (!StringUtils.isEmpty(item.getTitle())) {
            holder.title.setText(item.getTitle());
        } else {
            holder.title.setText("");
        }
        //判断是否对视频进行了赞
        if (item.getIsLike() == 0) {
            holder.likeIcon.setBackgroundResource(R.drawable.vedioshare_zan_kong);
        } else {
            holder.likeIcon.setBackgroundResource(R.drawable.vedioshare_zan_shi);
        }
        //判断点赞的数量是否过千
        if (item.getLikeNum() > 1000) {
            // Counts above 1000 show in thousands with one decimal, so 1234 becomes "1.2K";
            // exactly 1000 is not above the threshold and shows "1000". String.format uses the
            // default locale, so the decimal separator follows it.
            String num = String.format("%.1f", item.getLikeNum() * 0.001);
            holder.likeCount.setText(num + "K");
        } else {//点赞数量未过千
            holder.likeCount.setText(item.getLikeNum() + "");
        }
        // 设置作者：有老师名时显示老师名，否则显示用户名
        if (item.getShareType() == 1) {
            // Types 1 and 2 follow the same rule; any other type leaves the author blank.
            if (!StringUtils.isEmpty(item.getTeacherName())) {
                holder.author.setText(item.getTeacherName());
            } else {
                holder.author.setText(item.getUserName());
            }
        } else if (item.getShareType() == 2) {
            if (!StringUtils.isEmpty(item.getTeacherName())) {
                holder.author.setText(item.getTeacherName());
            } else {
                holder.author.setText(item.getUserName());
            }
        } else {
            holder.author.setText("");
        }

        // Measured with the comment view's own paint so it compares with maxTextWidth; it decides
        // both the expand hint and what a tap on the comment area does.
        final float textWidth = holder.comment.getPaint().measureText(item.getComment());
        // 加载评语
        holder.comment.setText(item.getComment());
        // The expand hint appears only when the measured text is at least maxTextWidth, that is,
        // when one line cannot hold it.
        if (item.zhankai) {
            holder.comment.setMaxLines(Integer.MAX_VALUE);
            holder.expandHint.setVisibility(View.GONE);
            holder.collapseHint.setVisibility(View.VISIBLE);
        } else {
            holder.comment.setMaxLines(1);
            holder.comment.setEllipsize(TextUtils.TruncateAt.END);
            if (maxTextWidth > textWidth) {
                holder.expandHint.setVisibility(View.GONE);
            } else {
                holder.expandHint.setVisibility(View.VISIBLE);
            }
            holder.collapseHint.setVisibility(View.GONE);
        }

        // 隐藏按钮
        if (item.isend) {
            // isend is only ever set here by a like tap, so once set, every later bind keeps both
            // floating icons hidden.
            holder.plusIcon.setVisibility(View.GONE);
            holder.minusIcon.setVisibility(View.GONE);
        }
        // 点击评语区域：收起、展开或播放视频
        RetryRequest.with(holder.evaluationLayout).setAction(
            new ClickAction() {
                @Override
                public void onClick() {
                    // Each outcome ends in notifyDataSetChanged, so the row rebinds with the new
                    // zhankai value or unchanged after starting playback.
                    if (item.zhankai) {//展开其他收起
                        item.zhankai = false;
                    } else if (maxTextWidth > textWidth) {
                        //未允许使用移动网络播放
                        if (!PreferenceUtils.getBoolean(activity, "USE_4G_NET", false)) {
                            // Without the mobile-data preference: on Wi-Fi play at once, off Wi-Fi
                            // with no connection show the error toast, off Wi-Fi with a connection
                            // ask through the dialog on every tap.
                            if (!NetworkUtils.isWifi()) {
                                if (!NetworkUtils.isNetworkAvailable()) {//无网络
                                    ToastUtil
                                            .showToast(
                                                    activity,
                                                    activity.getString(R.string.requesterror));
                                } else {
                                    showNotWifiDialog(item);
                                }
                            } else {// WiFi网络
                                ActivityLauncher.playVideo(activity, item.getLsCode(), item.getCoverUrl(), item.getVideoLenth(), item.getAliyun(), false);
                            }
                        } else if (!NetworkUtils.isNetworkAvailable()) {//无网络
                            // With the preference set, off Wi-Fi the dialog appears only for the
                            // day's first play; later taps that day play directly.
                            ToastUtil
                                    .showToast(
                                            activity,
                                            activity.getString(R.string.requesterror));
                        } else if (NetworkUtils.isWifi()) {// WiFi网络
                            ActivityLauncher.playVideo(activity, item.getLsCode(), item.getCoverUrl(), item.getVideoLenth(), item.getAliyun(), false);
                        } else if (isFirstPlayToday()) {//（第一次播放），提示是用流量
                            // isFirstPlayToday also stores today's midnight, so calling it
                            // consumes the day's prompt.
                            showNotWifiDialog(item);
                        } else {
                            ActivityLauncher.playVideo(activity, item.getLsCode(), item.getCoverUrl(), item.getVideoLenth(), item.getAliyun(), false);
                        }
                    } else {
                        item.zhankai = true;
                    }
                    notifyDataSetChanged();
                }
            });
        // 点赞
        RetryRequest.with(holder.likeIcon).setAction(new ClickAction() {
            @Override
            public void onClick() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(activity,
                            activity.getString(R.string.requesterror));
                    return;
                } else {
                    // Only the local entity changes here. setLikeListener must be called before
                    // any like tap, since likeListener is invoked without a check.
                    if (item.getIsLike() == 0) {
                        item.setIsLike(1);
                        item.setLikeNum(item.getLikeNum() + 1);
                        // holder is captured from the bind, so the animation plays on the row view
                        // that was tapped.
                        if (animationEnabled) {
                            holder.plusIcon.setVisibility(View.VISIBLE);// 显示+1动画
                            holder.plusIcon.startAnimation(holder.floatAnimation);
                        }
                        likeListener.onLikeChanged(1, item.getId());
                        ToastUtil.showToast(activity, activity.getString(R.string.zansuccess));
                    } else {
                        item.setIsLike(0);
                        item.setLikeNum(item.getLikeNum() - 1);
                        if (animationEnabled) {
                            holder.minusIcon.setVisibility(View.VISIBLE);// 显示-1动画
                            holder.minusIcon.startAnimation(holder.floatAnimation);
                        }
                        likeListener.onLikeChanged(0, item.getId());
                        ToastUtil.showToast(activity, activity.getString(R.string.zanfailed));
                    }
                    // Set in both directions; when the animation ends, the rebind then hides the
                    // icon that floated.
                    item.isend = true;
                }
            }
        });
        return convertView;
    }

    /**
     * Built with MyAppLike.currentActivity as its context, while playback still starts from the
     * adapter's activity. Continue plays the item and dismisses; stop only dismisses.
     */
    private void showNotWifiDialog(final vedioShareEntity item) {
        notWifiDialog = new CustomViewDialog(
            MyAppLike.currentActivity,
                R.layout.notwifi_dialog);
        notWifiDialog.show();
        final TextView goonView = (TextView) notWifiDialog.findViewById(R.id.tv_goon);
        final TextView stopView = (TextView) notWifiDialog.findViewById(R.id.tv_stop);
        RetryRequest.with(goonView).setAction(
            new ClickAction() {
                @Override
                public void onClick() {
                    ActivityLauncher.playVideo(activity, item.getLsCode(), item.getCoverUrl(), item.getVideoLenth(), item.getAliyun(), false);
                    notWifiDialog.dismiss();
                }
            });
        RetryRequest.with(stopView).setAction(
            new ClickAction() {
                @Override
                public void onClick() {
                    notWifiDialog.dismiss();
                }
            });
    }

    /**
     * 判断今天是否第一次播放视频（移动网络下）
     */
    private boolean isFirstPlayToday() {
        boolean isFirst = true;
        //获取当前系统时间字符串
        String nowTime = DateUtils2.formatDateTime(new Date().getTime());
        // Keeps the date before the first space and pins the time to midnight, so every call on
        // one day yields the same millisecond value; that date part must match the yyyy.MM.dd
        // pattern below.
        String formatTime = nowTime.substring(0, nowTime.indexOf(" ")) + " 00:00:00";
        //获取long型的时间日期
        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss");
        // If parsing fails, currentDate keeps the current instant, so the stored value differs on
        // each call and every play counts as first.
        try {
            currentDate.setTime(formatter.parse(formatTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //获取保存的播放日期
        long playTime = PreferenceUtils.getLong(activity, "enable4g", 0);
        //第一次
        if (playTime == 0) {
            // Zero means no mobile play stored yet: it counts as first and today's midnight is
            // saved.
            PreferenceUtils.putLong(activity, "enable4g", currentDate.getTimeInMillis());
        } else {
            // Returns false only when the stored value equals today's midnight. Otherwise today's
            // midnight is stored, so later plays today don't count as the first.
            if (playTime == currentDate.getTimeInMillis()) {
                isFirst = false;
            } else {
                PreferenceUtils.putLong(activity, "enable4g", currentDate.getTimeInMillis());
            }
        }
        return isFirst;
    }

    /**
     * Caches a row's views and its own float animation.
     */
    public class VedioShareViewHolder {
        TextView title, author, time, viewCount, comment, expandHint, collapseHint, likeCount;
        ImageView plusIcon, minusIcon, likeIcon;
        SimpleDraweeView cover;
        TranslateAnimation floatAnimation;
        RelativeLayout evaluationLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Fires for any row's float animation; the full rebind lets isend hide the icon that just
     * moved.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Same as writing the public animationEnabled field.
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public LikeListener likeListener;

    /**
     * Receives 1 for a new like or 0 for a removed one, with the item's id.
     */
    public interface LikeListener {
        void onLikeChanged(int isLike, long id);
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
