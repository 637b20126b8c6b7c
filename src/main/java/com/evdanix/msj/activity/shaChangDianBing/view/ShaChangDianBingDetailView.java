/*
 * Contract the detail presenter relies on: it reads the paper id and hosting activity, then hands
 * back the loaded list or the load error.
 */
package com.evdanix.msj.activity.shaChangDianBing.view;

import com.evdanix.msj.BaseView;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;

import java.util.List;

public interface ShaChangDianBingDetailView extends BaseView {
    public int getTiId();
    public BaseActivity getActivity();

    public void showTikaList(List<ShaChangDianBingDetail> list);
    public void showError(Throwable exception);
}
