/*
 * Fragment that shows a pull-to-refresh grid for one class type and serves as the
 * ShaChangDianBingView that ShaChangDianBingPresenter drives. Once the views are bound, initViews
 * sets the loading labels, leaves pulling disabled, creates the presenter and asks it to load
 * provinces. The refresh listeners change the page number first and then call loadList, and the
 * presenter reads that page back through getPage. A province chosen in the filter popup arrives as
 * a ProvinceChoice event, which resets the page and reloads the provinces. Opening the popup posts
 * a RatioHolder of 0.2, and dismissing it posts 1.0.
 */
package com.evdanix.msj.fragement.mian.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.fragement.mian.data.ProvinceChoice;
import com.evdanix.msj.fragement.mian.data.RatioHolder;
import com.evdanix.msj.fragement.mian.presenter.ShaChangDianBingPresenter;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sha_chang_dian_bing)
public class ShaChangDianBingFragment extends BaseFragment implements ShaChangDianBingView {

    @ViewById
    PullToRefreshGridView gridView;

    @ViewById
    FrameLayout gongWuYuanLayout;
    @ViewById
    TextView filterTextView;
    @ViewById
    FrameLayout filterLayout;

    @ViewById
    ViewStub noDataStub;
    /**
     * Inflated from noDataStub the first time showError runs and reused after that.
     */
    View errorView;
    TextView errorTextView;

    /**
     * Inflated once on first use by showProvincePopup and reused for later popups.
     */
    View anchorView;

    ShaChangDianBingPresenter presenter;

    int classTypeId;
    /**
     * One-based page counter; pull-down resets it to 1 and pull-up adds one before each load.
     */
    int page = 1;

    @Override
    public void initData() {
        // Falls back to -1 when the arguments lack "classTypeId"; the value picks the per-class
        // preference keys used by the popup and getSavedProvinceId.
        classTypeId = getArguments().getInt("classTypeId", -1);
        // Registration lasts until onDestroy, so ProvinceChoice events posted by the filter popup
        // reach onEvent while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @AfterViews
    void initViews() {
        // The mode is set to BOTH first so that the proxies fetched below cover both the header
        // and the footer loading layouts.
        getGridView().setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headerLabel = gridView.getLoadingLayoutProxy(true, false);
        headerLabel.setPullLabel("释放刷新");
        headerLabel.setRefreshingLabel("正在加载");
        headerLabel.setReleaseLabel("释放刷新");
        // Holds the time of the last pull-down; 0 means no pull-down has been recorded.
        long lastRefreshTime = PreferenceUtils.getLong(activity,
                "shachangdianbingfragement", 0L);
        if (lastRefreshTime > 0) {//不为0则证明之前有刷新成功的数据
            headerLabel.setLastUpdatedLabel("最后更新:"+ DateUtils.formatTime(lastRefreshTime));
        } else {
            headerLabel.setLastUpdatedLabel("");
        }
        ILoadingLayout footerLabel = gridView.getLoadingLayoutProxy(false, true);
        footerLabel.setPullLabel("上拉加载");
        footerLabel.setRefreshingLabel("正在加载");
        footerLabel.setReleaseLabel("上拉加载");
        footerLabel.setLastUpdatedLabel("  ");
        // Pulling is switched off here, and nothing in this class switches it on again.
        getGridView().setMode(PullToRefreshBase.Mode.DISABLED);
        presenter = new ShaChangDianBingPresenter(this);
        presenter.loadProvinces();

        getGridView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                ILoadingLayout headerLabel = gridView.getLoadingLayoutProxy(true, false);
                // The label shows the time of this request, before the load has finished.
                headerLabel.setLastUpdatedLabel("最后更新:"+DateUtils.formatTime(System.currentTimeMillis()));
                setPage(1);
                presenter.loadList();
                // The timestamp is saved when the request is made, not when it succeeds.
                PreferenceUtils.putLong(activity,"shachangdianbingfragement", System.currentTimeMillis());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is raised before loadList so the presenter reads the next page through
                // getPage.
                setPage(getPage() + 1);
                presenter.loadList();
            }
        });
    }
    
    @Override
    public PullToRefreshGridView getGridView() {
        return gridView;
    }

    @Override
    public FrameLayout getGongWuYuanLayout() {
        return gongWuYuanLayout;
    }

    @Override
    public TextView getFilterTextView() {
        return filterTextView;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public android.content.Context getViewContext() {
        return activity;
    }

    @Override
    public void showProvincePopup(List<ShaChangDianBingDiFangGongWuYuanProvince> provinces, int selectedProvinceId) {
        ShaChangDianBingFilterPopup popup = new ShaChangDianBingFilterPopup(activity, provinces,
                selectedProvinceId, getClassTypeId());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the 0.2 posted when the popup opens, restoring 1.0 whichever way the
                // popup closes.
                EventBus.getDefault().post(new RatioHolder(1.0f));
            }
        });
        if (anchorView == null){
            // A detached copy of the fragment's layout, used only as the anchor for
            // showAtLocation.
            anchorView = LayoutInflater.from(appContext).inflate(R.layout.fragment_sha_chang_dian_bing,null);
        }
        popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        EventBus.getDefault().post(new RatioHolder(0.2f));
    }

    @Override
    public void stopRefresh() {
        getGridView().onRefreshComplete();
    }

    @Override
    public int getSavedProvinceId() {
        // Reads the same per-class key the filter popup writes; 0 means national or nothing saved
        // yet.
        return PreferenceUtils.getInt(appContext,
                PreferenceUtils.getProvinceIdKey(getClassTypeId()),0);
    }

    @Override
    public int getClassTypeId() {
        return classTypeId;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void showError(String tip) {
        // A ViewStub can be inflated only once, so the stub is inflated only while errorView is
        // still null.
        if (errorView == null) {
            errorView = noDataStub.inflate();
            View errorLayout = errorView.findViewById(R.id.rl_erro_conn);
            errorTextView = (TextView) errorView.findViewById(R.id.tv_error);
            errorLayout.setVisibility(View.VISIBLE);// 显示错误界面
        }
        errorTextView.setText(tip);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(activity,msg);
    }

    /**
     * EventBus delivers ProvinceChoice here by method name and parameter type; the page is reset
     * before loadProvinces so the first page is fetched for the new province.
     */
    public void onEvent(ProvinceChoice provinceChoice) {
        page = 1;
        presenter.loadProvinces();
    }


}
