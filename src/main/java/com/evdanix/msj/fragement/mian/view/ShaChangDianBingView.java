/*
 * Contract between ShaChangDianBingPresenter and the fragment: the presenter reaches the grid,
 * layouts, page counter, class type and saved province id through these methods and reports
 * results through the rest.
 */
package com.evdanix.msj.fragement.mian.view;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanix.msj.BaseView;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.fragements.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public interface ShaChangDianBingView extends BaseView{

    /**
     * Shows the province filter with the given id marked; zero or below opens on the national
     * option.
     */
    void showProvincePopup(List<ShaChangDianBingDiFangGongWuYuanProvince> provinces, int selectedProvinceId);

    void stopRefresh();

    void setPage(int page);

    int getClassTypeId();

    PullToRefreshGridView getGridView();

    FrameLayout getGongWuYuanLayout();

    TextView getFilterTextView();

    int getPage();

    BaseFragment getFragment();

    /**
     * Returns the province id saved for the current class type, 0 when none.
     */
    int getSavedProvinceId();

    void showError(String string);

    void hideError();
}
