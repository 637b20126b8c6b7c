/*
 * Shows a paged, pull-to-refresh list of shared videos for one category, taken from the
 * "classtype" argument, in sort order 1 or 2 picked from a popup. initViews sends the first
 * request through VedioSharePresenter. Results come back through showVideoShares or
 * showRequestError, which read the refreshing and loadingMore flags to decide whether to replace
 * the list, append to it, or fall back to the category's JSON in DataCache. pageNo is raised
 * before a load-more and lowered again when that page fails or comes back empty. Tapping a row
 * checks the network type, and sometimes a once-a-day prompt, before playback starts.
 */
package com.evdanix.msj.fragement;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.adapter.VedioShareAdapter;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.fragement.share.presenter.VedioSharePresenter;
import com.evdanix.msj.fragement.share.view.VedioShareView;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.view.VideoSharePopup;
import com.evdanix.msj.view.CustomViewDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.ToastUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 分享 Fragment
 */
@EFragment(R.layout.fragement_videoshare)
public class VideoShareFragement extends BaseFragment implements Animation.AnimationListener, VedioShareAdapter.LikeListener, VedioShareView {

	/**
	 * Category id sent with every request; its decimal string is also the DataCache key for that
	 * category's list.
	 */
	private int classType = 0;
	/**
	 * One-based page number sent by requestVideos. A refresh or sort change resets it to 1, and
	 * loadNextPage increments it.
	 */
	private int pageNo = 1;

	/**
	 * loadedVideos holds only the latest response page, while videoList is the list the adapter
	 * shows and can span several pages.
	 */
	private ArrayList<vedioShareEntity> loadedVideos = new ArrayList<>();
	private ArrayList<vedioShareEntity> videoList = new ArrayList<>();

	private int pageSize = 7;

	/**
	 * Each flag is true while its pull's request is in flight. refreshVideos and loadNextPage
	 * start nothing while either is set, and showVideoShares and showRequestError clear both.
	 */
	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * Set by a popup sort choice and cleared in onResume. showLoading and hideLoading act only
	 * while it is set and no pull is running.
	 */
	private boolean sortChanged = false;
	private boolean reloadPending = false;

	/**
	 * sortOrder is the value sent to the server. sortIndexDefault tells a new popup which entry is
	 * currently selected.
	 */
	private int sortOrder = 1;
	private int sortIndexDefault;

	CustomViewDialog noWifiDialog;
	// 视频列表
	@ViewById(R.id.lv_vedioshare)
	PullToRefreshListView listView;
	// 最新按钮
	@ViewById(R.id.tv_new)
	TextView newTab;
	// 最热按钮
	@ViewById(R.id.tv_mostzan)
	TextView mostLikedTab;
	// 错误布局
	@ViewById(R.id.rl_erro_conn)
	RelativeLayout errorLayout;
	// 错误布局文字
	@ViewById(R.id.tv_error)
	TextView errorText;

	// 搜索布局
	@ViewById(R.id.rl_search_keyword)
	RelativeLayout searchKeywordLayout;

	// 搜索文字
	@ViewById(R.id.tv_search_keyword)
	TextView searchKeywordView;

	VideoSharePopup sortPopup;

	// Listview用的Adapter;
	VedioShareAdapter adapter;

	// "加载中"的刷新条
	ILoadingLayout refreshLabelLayout;

	// 分享当前的网络请求方式
	VedioSharePresenter videoRequest;

	/**
	 * Holds, per category, the first page of the last successful non-pull load as JSON. It is read
	 * back when a request fails.
	 */
	DataCache cache;

	/**
	 * The cache must exist and classType must be read before requestVideos, because the response
	 * callbacks use both.
	 */
	@AfterViews
	public void initViews() {
		cache = DataCache.getInstance(getActivity());
		setupPullToRefresh();
		classType = this.getArguments().getInt("classtype");
		sortIndexDefault = 1;

		requestVideos();
		bindListeners();
	}

	private void setupPullToRefresh() {

		// The (true, true) proxy applies these labels to both the pull-down header and the pull-up
		// footer.
		refreshLabelLayout = listView.getLoadingLayoutProxy(true, true);
		refreshLabelLayout.setPullLabel("释放刷新");
		refreshLabelLayout.setRefreshingLabel("正在加载");
		refreshLabelLayout.setReleaseLabel("释放刷新");

		// A stored 0 means no refresh has been recorded, so no "last updated" label is set.
		long lastRefreshTime = PreferenceUtils.getLong(activity, "vediosharefragement", 0);
		if (lastRefreshTime != 0) {
			refreshLabelLayout.setLastUpdatedLabel("最后更新:" + DateUtils.formatTime(lastRefreshTime));
		}
		// BOTH lets a pull from the top refresh and a pull from the bottom load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onResume() {
		super.onResume();
		sortChanged = false;
	}

	@Override
	public void initData() {
	}

	private void requestVideos() {
		// A new presenter is made for every request. onLikeChanged uses whichever one was made
		// last.
		videoRequest = new VedioSharePresenter(getActivity(), true, this);
		videoRequest.loadVideoShares(sortOrder, UserDao.getInstance().getUserId(true), classType, pageNo, this);
	}

	private void bindListeners() {

		com.jakewharton.rxbinding.view.RxView.clicks(searchKeywordLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// The popup is rebuilt on each tap so it opens with the current sortIndexDefault
				// selected.
				sortPopup = new VideoSharePopup(getActivity(), sortIndexDefault);
				sortPopup.setNewListener(new VideoSharePopup.NewListener() {
					@Override
					public void onNewClick() {
						// Resetting pageNo and setting sortChanged before requestVideos makes the
						// reply, with no pull flag set, land in the first-page branch, which
						// replaces the list and the category cache.
						sortOrder = 1;
						pageNo = 1;
						sortChanged = true;
						requestVideos();
						searchKeywordView.setText("最新更新");
						sortIndexDefault = 1;
					}
				});
				sortPopup.setMostZanListener(new VideoSharePopup.MostZanListener() {
					@Override
					public void onMostZanClick() {
						sortOrder = 2;
						pageNo = 1;
						sortChanged = true;
						requestVideos();
						searchKeywordView.setText("点赞最多");
						sortIndexDefault = 2;
					}
				});
				sortPopup.showAsDropDown(searchKeywordLayout);
			}
		});

		// The pull-to-refresh header takes list position 0, so tapped position n maps to videoList
		// index n - 1.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Without the 4G preference, any non-Wi-Fi network shows the dialog, or a toast
				// when offline. With it, cellular plays directly except for the first tap of each
				// day.
				boolean use4gNet = PreferenceUtils.getBoolean(getActivity(), "USE_4G_NET", false);

				if (!use4gNet) {
					if (!NetworkUtils.isWifi()) {
						if (!NetworkUtils.isNetworkAvailable()) {
							ToastUtil.showToast(activity, getString(R.string.requesterror));
						} else {
							showNoWifiDialog(position - 1);
						}
						return;
					}
					ActivityLauncher.playVideo(getActivity(), videoList.get(position - 1).getLsCode(),
							videoList.get(position - 1).getCoverUrl(), videoList.get(position - 1).getVideoLenth(),
							videoList.get(position - 1).getAliyun(), false);
				} else {
					if (!NetworkUtils.isNetworkAvailable()) {
						ToastUtil.showToast(activity, getString(R.string.requesterror));
					} else if (NetworkUtils.isWifi()) {
						ActivityLauncher.playVideo(getActivity(), videoList.get(position - 1).getLsCode(),
								videoList.get(position - 1).getCoverUrl(), videoList.get(position - 1).getVideoLenth(),
								videoList.get(position - 1).getAliyun(), false);
					} else if (needCellularPrompt()) {
						showNoWifiDialog(position - 1);
					} else {
						ActivityLauncher.playVideo(getActivity(), videoList.get(position - 1).getLsCode(),
								videoList.get(position - 1).getCoverUrl(), videoList.get(position - 1).getVideoLenth(),
								videoList.get(position - 1).getAliyun(), false);
					}
				}
			}

		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The current mode tells a pull from the top apart from a pull from the bottom.
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					refreshVideos();
					refreshing = true;
					// The refresh time is saved when the pull starts, not when its reply arrives.
					saveRefreshTime();
				} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					setLoadMoreLabels();
					loadNextPage();
					loadingMore = true;
				}
			}
		});

	}

	/**
	 * Restores the refresh labels on both ends and stores the current time for the next launch's
	 * "last updated" label.
	 */
	private void saveRefreshTime() {
		refreshLabelLayout = listView.getLoadingLayoutProxy(true, true);
		refreshLabelLayout.setPullLabel("释放刷新");
		refreshLabelLayout.setRefreshingLabel("正在加载");
		refreshLabelLayout.setReleaseLabel("释放刷新");
		refreshLabelLayout.setLastUpdatedLabel("最后更新:" + DateUtils.formatTime(System.currentTimeMillis()));
		PreferenceUtils.putLong(activity, "vediosharefragement", System.currentTimeMillis());
	}

	private void setLoadMoreLabels() {
		// The (false, true) proxy changes only the pull-up footer, and the blank last-updated text
		// hides the time there.
		refreshLabelLayout = listView.getLoadingLayoutProxy(false, true);
		refreshLabelLayout.setPullLabel("上拉加载");
		refreshLabelLayout.setRefreshingLabel("正在加载");
		refreshLabelLayout.setReleaseLabel("上拉加载");
		refreshLabelLayout.setLastUpdatedLabel("  ");
	}

	// 记录的日期不是今天时需要提示正在使用移动网络
	private boolean needCellularPrompt() {
		boolean needCellularPrompt;
		// Keeps the text before the first space of the current date-time and parses it with
		// 00:00:00 to get today's midnight in milliseconds. If parsing fails, calendar keeps the
		// current instant from Calendar.getInstance().
		String dateTime = DateUtils2.formatFullDateTime(new Date().getTime());
		String today = dateTime.substring(0, dateTime.indexOf(" "));
		dateTime = today + " 00:00:00";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(simpleDateFormat.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Prompts when the stored day is not today (or none is stored yet), and stores today, so
		// only the first call of each day prompts.
		long oldTime = PreferenceUtils.getLong(getActivity(), "enable4g", 0);
		if (oldTime == 0) {
			needCellularPrompt = true;
			PreferenceUtils.putLong(getActivity(), "enable4g", calendar.getTimeInMillis());
		} else if (oldTime != calendar.getTimeInMillis()) {
			needCellularPrompt = true;
			PreferenceUtils.putLong(getActivity(), "enable4g", calendar.getTimeInMillis());
		} else {
			needCellularPrompt = false;
		}
		return needCellularPrompt;
	}

	private void showNoWifiDialog(final int position) {
		// The dialog is attached to MyAppLike.currentActivity. position is already a videoList
		// index, because callers subtract the header row.
		noWifiDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.notwifi_dialog);
		noWifiDialog.show();
		TextView goon = (TextView) noWifiDialog.findViewById(R.id.tv_goon);
		TextView stop = (TextView) noWifiDialog.findViewById(R.id.tv_stop);
		com.jakewharton.rxbinding.view.RxView.clicks(goon).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// "Go on" plays the chosen video and closes the dialog, while "stop" only closes
				// it.
				ActivityLauncher.playVideo(getActivity(), videoList.get(position).getLsCode(),
						videoList.get(position).getCoverUrl(), videoList.get(position).getVideoLenth(),
						videoList.get(position).getAliyun(), false);
				noWifiDialog.dismiss();
			}
		});
		com.jakewharton.rxbinding.view.RxView.clicks(stop).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				noWifiDialog.dismiss();
			}
		});
	}

	// 显示视频
	@Override
	public void showVideoShares(BaseModle<List<vedioShareEntity>> entity) {
		// The pull indicator is stopped first so it ends whatever the result.
		listView.onRefreshComplete();
		loadedVideos = (ArrayList<vedioShareEntity>) entity.getResInfo();

		// An empty or null page counts as no data: a load-more only reports it, and any other load
		// shows the error layout.
		if (loadedVideos != null && loadedVideos.size() > 0) {
			errorLayout.setVisibility(View.GONE);
			searchKeywordLayout.setVisibility(View.VISIBLE);

			// Refresh and load-more both call setItems on the adapter an earlier load created. Without
			// one (the first load failed with nothing cached), the first-page branch creates it.
			if (refreshing && adapter != null) {
				// A refresh replaces every earlier page with page 1.
				videoList.clear();
				videoList.addAll(loadedVideos);
				adapter.setItems(videoList);
				setLoadMoreLabels();
			} else if (loadingMore && adapter != null) {
				// A load-more appends, so earlier pages stay on screen.
				videoList.addAll(loadedVideos);
				adapter.setItems(videoList);
			} else {
				videoList.clear();
				videoList.addAll(loadedVideos);
				if (adapter != null) {
					adapter.setItems(videoList);
				} else {
					adapter = new VedioShareAdapter(getActivity(), videoList);
					adapter.setLikeListener(this);
					listView.setAdapter(adapter);
				}
				// 用最新数据覆盖该分类的缓存
				cache.remove("" + classType);
				cache.put("" + classType, new Gson().toJson(videoList));
				// After a first-page load the footer shows load-more labels again, since
				// setupPullToRefresh set refresh wording on both ends.
				setLoadMoreLabels();
			}
		} else if (loadingMore) {
			// The empty page is asked for again by the next load-more.
			pageNo -= 1;
			ToastUtil.showToast(activity, "没有更多数据了");
		} else {
			// This covers an empty first load or refresh. videoList is left as it was and only
			// hidden behind the error layout.
			searchKeywordLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.requesterror_noresinof));
		}

		// Both flags are cleared after every reply so the next pull can start.
		refreshing = false;
		loadingMore = false;
	}

	// 点赞结果
	@Override
	public void showLikeResult(BaseModle<String> result) {
	}

	// 加载失败时从缓存中读取listview的数据
	private void loadCachedVideos(int errorcode) {
		String json = cache.getAsString("" + classType);
		// The anonymous TypeToken subclass keeps the generic element type so Gson builds
		// vedioShareEntity objects, not maps.
		Type listType = new TypeToken<List<vedioShareEntity>>() {
		}.getType();
		// videoList, the list the adapter holds, is filled in place.
		List<vedioShareEntity> cached = new Gson().fromJson(json, listType);
		videoList.clear();
		// A missing cache entry gives a null json, and Gson then returns null, which leaves the
		// list empty.
		if (cached != null) videoList.addAll(cached);
		if (videoList.size() > 0) {
			searchKeywordLayout.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new VedioShareAdapter(getActivity(), videoList);
				adapter.setLikeListener(this);
				listView.setAdapter(adapter);
			}
		} else {
			searchKeywordLayout.setVisibility(View.GONE);
			// Codes 0 and 1 show the general request error, 3 shows the no-network text and 2 the
			// no-result text. Any other code leaves errorLayout as it was.
			if (errorcode == 0) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
			} else if (3 == errorcode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_nonet));
			} else if (2 == errorcode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_noresinof));
			} else if (1 == errorcode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void showLoading() {
		// Only a popup sort change with no pull in progress reaches cancelCalls. The first load
		// and pulls skip it.
		if (!refreshing && !loadingMore && sortChanged) {
			cancelCalls();
		}
	}

	@Override
	public void hideLoading() {
		// Uses the same condition as showLoading, so the base hideLoading runs only for
		// sort-change loads.
		if (!refreshing && !loadingMore && sortChanged) {
			super.hideLoading();
		}
	}

	//加载视频信息失败之后要显示,提示和失败的原因
	@Override
	public void showRequestError(Throwable throwable, int errorcode, int extra) {

		// Stop every indicator and clear both flags before falling back to the cache, or later
		// pulls would be ignored. A failed load-more keeps the list and gives its page back.
		hideLoading();
		listView.onRefreshComplete();
		// The flag is copied before it is cleared, because the branch below depends on it.
		boolean wasLoadingMore = loadingMore;
		refreshing = false;
		loadingMore = false;

		if (!wasLoadingMore) {
			loadCachedVideos(errorcode);
			if (errorcode == 0) {
				ToastUtil.showToast(activity, getString(R.string.requesterror));
			} else if (3 == errorcode) {
				ToastUtil.showToast(activity, getString(R.string.requesterror_nonet));
			} else if (2 == errorcode) {
				ToastUtil.showToast(activity, "已无更多数据");
			} else if (1 == errorcode) {
				ToastUtil.showToast(activity, getString(R.string.requesterror));
			}
		} else {
			// For example, a failed request for page 3 sets pageNo back to 2, so the next pull up
			// asks for page 3 again.
			pageNo -= 1;
			if (errorcode == 0) {
				ToastUtil.showToast(activity, getString(R.string.requesterror));
			} else if (3 == errorcode) {
				ToastUtil.showToast(activity, getString(R.string.requesterror_nonet));
			} else if (2 == errorcode) {
				ToastUtil.showToast(activity, "已无更多数据");
			} else if (1 == errorcode) {
				ToastUtil.showToast(activity, getString(R.string.requesterror));
			}
		}
	}

	private void refreshVideos() {
		// A pull made while another request is in flight does nothing, so pageNo never advances
		// twice for one reply.
		if (!refreshing && !loadingMore) {
			pageNo = 1;
			refreshing = true;
			requestVideos();
		} else {
			return;
		}
	}

	private void loadNextPage() {
		if (!refreshing && !loadingMore) {
			pageNo += 1;
			loadingMore = true;
			requestVideos();
		} else {
			return;
		}
	}

	@Override
	public void onLikeChanged(int isLike, long id) {
		// The like goes through the presenter from the most recent request, and its reply arrives
		// at showLikeResult.
		videoRequest.sendLike(UserDao.getInstance().getUserId(true), id, isLike, this);
	}
}
