/*
 * Shows one paper's detail items as swipeable pages, with a 1-based counter, a seek bar and
 * previous/next arrows whose images switch to the disabled version at either end. The title, item
 * count and paper id arrive as extras. readIntentExtras builds the presenter, and refreshTitle
 * sets up the header, registers the page listener and starts presenter.loadDetails. The presenter
 * answers through showTikaList, which installs a fresh pager adapter, or through showError, which
 * shows the no-data page. When the failure message is NoNet, showError also waits for the network
 * to return and then loads again. A title-card screen can send a page index back through
 * onActivityResult.
 */
package com.evdanix.msj.activity.shaChangDianBing.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.shaChangDianBing.presenter.ShaChangDianBingDetailPresenter;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.http.NetworkRestoreBroadCast;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.util.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sha_chang_dian_bing_detail)
public class ShaChangDianBingDetailActivity extends BaseActivity implements ShaChangDianBingDetailView {

    @ViewById
    RelativeLayout backLayout;
    @ViewById
    TextView titleView;
    @ViewById
    TextView currentIndexView;
    @ViewById
    TextView countView;
    @ViewById
    SeekBar seekBar;
    @ViewById
    ViewPager viewPager;
    @ViewById
    SimpleDraweeView backImage;
    @ViewById
    SimpleDraweeView tikaImage;
    @ViewById
    SimpleDraweeView nextImage;
    @ViewById
    LinearLayout seekBarLayout;

    /**
     * showError inflates this at most once and keeps the result in noDataView. A non-null
     * noDataView is how showTikaList knows the error page was shown.
     */
    @ViewById
    ViewStub noDataStub;
    View noDataView;

    /**
     * Set only when showError sees a NoNet failure. Its own onRestored may already have
     * unregistered it, so releaseResources has to tolerate a failed unregister.
     */
    NetworkRestoreBroadCast networkReceiver;

    /*
     *   传递的数据
     * */
    @Extra
    String tiTitle;
    /**
     * Also the seek bar maximum and the number shown in countView. A value of 1 makes both arrows
     * start disabled.
     */
    @Extra
    int tiCount;
    /**
     * Handed to the loader through getTiId to choose which details are fetched.
     */
    @Extra
    int tiId;

    ShaChangDianBingDetailPresenter presenter;

    @Click(R.id.img_action_back)
    public void onBackClicked(){
        finish();
    }

    @Click(R.id.sha_chang_dian_bing_detail_back_sdv)
    public void onPrevClicked(){
        // Stays put on the first page and before any adapter exists, so the index never drops
        // below 0.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Click(R.id.sha_chang_dian_bing_detail_tika_sdv)
    public void onTikaClicked(){
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Passes the total and the current 0-based page. A page chosen there comes back
            // through onActivityResult.
            ActivityLauncher.openTitleCard(this, tiCount, viewPager.getCurrentItem());
        }
    }

    @Click(R.id.sha_chang_dian_bing_detail_next_sdv)
    public void onNextClicked(){
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // With 5 pages the last index is 4, so pressing next while on index 4 does nothing.
            if (adapter != null && viewPager.getCurrentItem() != adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void readIntentExtras() {
        // refreshTitle ends by calling presenter.loadDetails, so the presenter has to exist before
        // it.
        presenter = new ShaChangDianBingDetailPresenter(this);
    }

    @Override
    public void refreshTitle() {
        titleView.setText(tiTitle);
        countView.setText(String.valueOf(tiCount));
        // The counter and seek bar start at 1 because a new pager shows its first item first. The
        // seek bar tracks pages on a 1..tiCount scale.
        currentIndexView.setText("1");
        seekBar.setMax(tiCount);
        seekBar.setProgress(1);
        // The back arrow always starts disabled. The next arrow is disabled as well when there is
        // a single item.
        if (tiCount == 1) {
            backImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_back0));
            nextImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_next0));
        } else {
            backImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_back0));
            nextImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_next));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index position is shown as position + 1 to match the 1-based counter and seek bar.
                int currentIndex = position + 1;
                currentIndexView.setText(String.valueOf(currentIndex));
                seekBar.setProgress(currentIndex);
                // Example with 5 pages: selecting position 4 shows 5 and sets progress 5. It
                // enables back because 4 is not 0, and disables next because 4 equals count - 1.
                if (position == 0) {
                    backImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_back0));
                } else {
                    backImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_back));
                }
                // The count comes from the current adapter, which is the loaded list's size rather
                // than tiCount.
                if (position == viewPager.getAdapter().getCount() - 1) {
                    nextImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_next0));
                } else {
                    nextImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_next));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 请求试卷详情
        presenter.loadDetails();
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {
        if(networkReceiver != null) {
            try {
                // onRestored may already have unregistered this receiver. A second unregister
                // throws IllegalArgumentException, which is ignored here.
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException exception) {

            }
        }
    }

    @Override
    public Context getViewContext() {
        return appContext;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public int getTiId() {
        return tiId;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void showTikaList(List<ShaChangDianBingDetail> list) {
        if(noDataView != null) {
            hideNoDataView();
            // showError hid the seek bar row and gave next the last-page image.
            seekBarLayout.setVisibility(View.VISIBLE);
            nextImage.setImageURI(DraweeHelper.resourceUri(tiCount == 1 ? R.drawable.sha_chang_dian_bing_detail_next0 : R.drawable.sha_chang_dian_bing_detail_next));
        }
        // A new adapter replaces any earlier one, so a reload after the network returns rebuilds
        // every page from the new list.
        ShaChangDianBingDetailPagerAdapter adapter = new ShaChangDianBingDetailPagerAdapter(list,appContext);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void showError(Throwable exception) {
        if(noDataView == null) {
            // A ViewStub can inflate only once, so the inflated view is kept and reused on later
            // errors.
            noDataView = noDataStub.inflate();
            noDataView.findViewById(R.id.rl_erro_conn).setVisibility(View.VISIBLE);
        }
        // While the error page is up, the next arrow shows its disabled image and the seek bar row
        // is hidden.
        nextImage.setImageURI(DraweeHelper.resourceUri(R.drawable.sha_chang_dian_bing_detail_next0));
        seekBarLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        // 如果是无网，监听网络恢复
        if(exception != null && exception.getMessage() != null && exception.getMessage().equals("NoNet")){
            networkReceiver = new NetworkRestoreBroadCast(new NetworkRestoreBroadCast.Listener() {
                @Override
                public void onRestored() {
                    // The receiver removes itself first, so one network restore leads to one
                    // reload. If removal throws, it returns without reloading.
                    try {
                        unregisterReceiver(networkReceiver);
                    } catch (IllegalArgumentException exception) {
                        return;
                    }
                    presenter.loadDetails();
                }
            });
            NetworkUtils.registerNetworkReceiver(this,networkReceiver);
        }
    }

    /* 隐藏 "网络出错提示页面" */
    public void hideNoDataView() {
        // Expects noDataView to be set. showTikaList checks this before calling.
        noDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The title-card screen returns the chosen 0-based page under titlecardclickselect.
            // The value is -1 when that key is absent.
            int index = data.getIntExtra("titlecardclickselect", -1);

            viewPager.setCurrentItem(index);
        }
    }
}
