/*
 * Lists the videos the user has liked, one page at a time, through VideoSharePresenter, which
 * calls back into showVideoList, showShareSuccess or showShareError. pageIndex counts the pages
 * that returned data, and each request asks for pageIndex + 1; isLoading keeps a pull-to-load from
 * sending a second request while one is pending. videoList is the one list shared with the adapter
 * and used to resolve tapped rows. Tapping a row plays the video, or first asks for confirmation
 * on mobile data depending on the USE_4G_NET preference. Changing a like calls saveShare, and on
 * success the list is reloaded from page 1.
 */
package com.evdanix.msj.activity.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.VideoShareContract;
import com.evdanix.msj.activity.me.presenter.VideoSharePresenter;
import com.evdanix.msj.adapter.VedioShareAdapter;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我赞过的内容
 */
@EActivity(R.layout.activity_my_praise_list)
public class MyPraiseListActivity extends BaseActivity implements
        VideoShareContract.VideoShareView, VedioShareAdapter.LikeListener {
    @ViewById(R.id.textview_action_title)
    TextView titleText;
    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;

    @ViewById(R.id.lv_vedioshare)
    PullToRefreshListView videoListView;

    VedioShareAdapter adapter;

    @ViewById(R.id.rl_erro_conn)
    RelativeLayout errorLayout;

    @ViewById(R.id.tv_error)
    TextView errorText;

    VideoSharePresenter presenter;

    ILoadingLayout loadingLayout;

    /**
     * Set when a pull-to-load request goes out, and cleared in showVideoList and showShareError.
     */
    private boolean isLoading;
    /**
     * Number of pages received with items. 0 means nothing is loaded yet, or a reload has started.
     */
    private int pageIndex;

    /**
     * The same instance is given to the adapter and read by the item-click and dialog handlers.
     */
    private ArrayList<vedioShareEntity> videoList;
    CustomViewDialog notWifiDialog;

    public MyPraiseListActivity() {
        this.isLoading = false;
        this.pageIndex = 0;
        videoList = new ArrayList<>();
    }

    @Override
    public void readIntentExtras() {
        presenter = new VideoSharePresenter(this);
    }

    @Override
    public void refreshTitle() {
        titleText.setText("我赞过的内容");
    }

    @Override
    public void loadContent() {
        // Only visibility is switched here; the first page is still requested at the end of this
        // method, with or without a network.
        if (NetworkUtils.isNetworkAvailable()) {
            errorLayout.setVisibility(View.GONE);
            videoListView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.GONE);
        }

        // Pulling works only from the end, so the refresh listener serves only to load further
        // pages.
        videoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (videoListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    setPullLabels();
                    // loadNextPage sends a request only when no earlier one is pending.
                    loadNextPage();
                    isLoading = true;
                }
            }
        });

        // Retry: tapping the error area requests the next page without checking isLoading.
        com.jakewharton.rxbinding.view.RxView.clicks(errorLayout).subscribe(new ClickAction() {

            @Override
            public void onClick() {
                showLoadingDialog();
                presenter.loadVideoList(UserDao.getInstance().getUserId(true),
                        pageIndex + 1, MyPraiseListActivity.this);
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(backButton).subscribe(new ClickAction() {

            @Override
            public void onClick() {
                finish();
            }
        });

        // The adapter holds the same videoList that showVideoList fills in place.
        adapter = new VedioShareAdapter(this, videoList);
        adapter.setLikeListener(this);
        adapter.setAnimationEnabled(false);
        videoListView.setAdapter(adapter);

        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 获取4g网络流量开关
                boolean use4GNet = PreferenceUtils.getBoolean(
                        getBaseContext(), "USE_4G_NET", false);

                // List positions run one ahead of videoList indexes: position 1 maps to item 0.
                int i = position - 1;
                // With the switch off: wifi plays, no network shows a toast, and mobile data asks
                // every time. With it on: no network shows a toast, wifi plays, and mobile data
                // asks only on the first tap of the day.
                if (!use4GNet) {
                    if (!NetworkUtils.isWifi()) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtil.showToast(getBaseContext(),
                                    getString(R.string.requesterror));
                        } else {
                            showNotWifiDialog(i);
                        }
                    } else {
                        // Arguments are the item's code, cover URL, length and aliyun value, with
                        // false as the last flag.
                        ActivityLauncher.playVideo(
                                MyPraiseListActivity.this,
                                videoList.get(i).getLsCode(), videoList
                                        .get(i).getCoverUrl(),
                                videoList.get(i).getVideoLenth(), videoList
                                        .get(i).getAliyun(),false);
                    }
                } else {
                    // 当前无网络
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(getBaseContext(),
                                getString(R.string.requesterror));
                    }
                    // 当前开关已经开启并且处于wifi下
                    else if (NetworkUtils.isWifi()) {
                        ActivityLauncher.playVideo(
                                MyPraiseListActivity.this,
                                videoList.get(i).getLsCode(), videoList
                                        .get(i).getCoverUrl(),
                                videoList.get(i).getVideoLenth(), videoList
                                        .get(i).getAliyun(),false);
                    }
                    // 当前开关已经开启并且处于4g网下
                    else {
                        // 当前今日第一次启用
                        if (isFirstEnable4gToday()) {
                            // isFirstEnable4gToday has already stored today's marker, so the next
                            // tap on mobile data today plays without asking.
                            showNotWifiDialog(i);
                        } else {
                            ActivityLauncher.playVideo(MyPraiseListActivity.this,
                                            videoList.get(i).getLsCode(), videoList
                                                    .get(i).getCoverUrl(), videoList
                                                    .get(i).getVideoLenth(), videoList
                                                    .get(i).getAliyun(),false);
                        }

                    }
                }
            }
        });
        showLoadingDialog();
        presenter.loadVideoList(UserDao.getInstance().getUserId(true),
                pageIndex + 1, this);
    }

    @Override
    public void onResumeExtra() {
    }

    @Override
    public void onPauseExtra() {
    }

    @Override
    public void releaseResources() {
    }

    private void setPullLabels() {
        loadingLayout = videoListView.getLoadingLayoutProxy(false, true);

        loadingLayout.setPullLabel("上拉加载");
        loadingLayout.setRefreshingLabel("正在加载");
        loadingLayout.setReleaseLabel("上拉加载");
        loadingLayout.setLastUpdatedLabel("  ");
    }

    private void loadNextPage() {
        if (!isLoading) {
            isLoading = true;
            presenter.loadVideoList(UserDao.getInstance().getUserId(true),
                    pageIndex + 1, this);
        }

    }

    // 是否是当前第一次启用4g网络流量
    private boolean isFirstEnable4gToday() {
        // Returns false only when the stored "enable4g" value equals the start of today. Any
        // other value (0 when none was stored) is replaced by the start of today.
        boolean isFirst = true;
        // 当前时间
        String curDateStr = DateUtils2.formatFullDateTime(new Date().getTime());

        // 获取当前日期
        String curStr = curDateStr
                .substring(0, curDateStr.indexOf(" "))
                + " 00:00:00";

        // Defaults to the current instant, which it keeps if the parse below fails.
        Calendar curCalendar = Calendar.getInstance();
        try {
            // Start of today is found by taking the text before the first space of the formatted
            // time and adding " 00:00:00". This parse succeeds only if that date part is written
            // as yyyy.MM.dd.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy.MM.dd HH:mm:ss");
            Date curDate = simpleDateFormat.parse(curStr);
            curCalendar.setTime(curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reading and then writing this key means each call changes the result. The first call of
        // a day stores that day's midnight and returns true, later calls the same day return
        // false, and the first call the next day returns true again.
        long time = PreferenceUtils.getLong(this,
                "enable4g", 0L);

        if (time == 0) {
            PreferenceUtils.putLong(this,
                    "enable4g",
                    curCalendar.getTimeInMillis());
        } else {
            if (time == curCalendar.getTimeInMillis()) {
                isFirst = false;
            } else {
                PreferenceUtils.putLong(this,
                        "enable4g",
                        curCalendar.getTimeInMillis());
            }
        }

        return isFirst;
    }

    /**
     * Builds a new dialog on each call on MyAppLike.currentActivity and replaces the previous
     * reference in the field.
     */
    private void showNotWifiDialog(final int position) {
        notWifiDialog = new CustomViewDialog(MyAppLike.currentActivity,
                R.layout.notwifi_dialog);

        notWifiDialog.show();

        // The buttons are looked up on the dialog after show(). The position captured in the
        // lambdas indexes videoList as it is when a button is tapped.
        TextView goon = (TextView) notWifiDialog
                .findViewById(R.id.tv_goon);
        TextView stop = (TextView) notWifiDialog
                .findViewById(R.id.tv_stop);
        // 继续
        com.jakewharton.rxbinding.view.RxView.clicks(goon).subscribe(new ClickAction() {

            @Override
            public void onClick() {
                ActivityLauncher.playVideo(MyPraiseListActivity.this,
                        videoList.get(position).getLsCode(),
                        videoList.get(position).getCoverUrl(),
                        videoList.get(position).getVideoLenth(),
                        videoList.get(position).getAliyun(),false);
                notWifiDialog.dismiss();
            }

        });

        // 暂停
        com.jakewharton.rxbinding.view.RxView.clicks(stop).subscribe(new ClickAction() {

            @Override
            public void onClick() {
                notWifiDialog.dismiss();
            }

        });
    }

    /**
     * The parameter hides the field; this.videoList is the shared list that the adapter shows.
     */
    @Override
    public void showVideoList(ArrayList<vedioShareEntity> videoList) {
        hideLoadingDialog();
        videoListView.onRefreshComplete();
        isLoading = false;

        // A null list counts as empty. A non-empty page raises pageIndex, and the old items are
        // cleared only when it becomes 1, which is the first load or a reload after
        // showShareSuccess.
        if (videoList != null && videoList.size() > 0) {
            pageIndex++;
            errorLayout.setVisibility(View.GONE);
            videoListView.setVisibility(View.VISIBLE);

            if (pageIndex == 1)
                this.videoList.clear();

            this.videoList.addAll(videoList);
            adapter.setItems(this.videoList);
        } else {
            // The text is set on every empty result, but the error area becomes visible only when
            // no page has been loaded. With pageIndex 3, an empty reply only shows the toast and
            // keeps the list.
            errorText.setText("你还没有赞过任何内容");

            if (pageIndex > 0) {
                ToastUtil.showToast(this, "没有更多数据了");
            }

            if (pageIndex == 0) {
                errorLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Resetting to 0 makes the next request ask for page 1, and its showVideoList clears the old
     * items before adding new ones.
     */
    @Override
    public void showShareSuccess() {
        // 从第一页开始加载
        showLoadingDialog();
        pageIndex = 0;
        presenter.loadVideoList(UserDao.getInstance().getUserId(true),
                pageIndex + 1, this);
    }

    /**
     * Ends the loading state so that a later pull can send a request again; only the error text
     * changes, not which view is visible.
     */
    @Override
    public void showShareError() {
        hideLoadingDialog();
        videoListView.onRefreshComplete();
        isLoading = false;

        errorText.setText(getString(R.string.requesterror));
    }

    /**
     * Adapter callback; the row position is passed through to the presenter unchanged.
     */
    @Override
    public void onLikeChanged(int position, long vedioId) {
        showLoadingDialog();
        presenter.saveShare(UserDao.getInstance().getUserId(true), vedioId,
                position, this);
    }
}
