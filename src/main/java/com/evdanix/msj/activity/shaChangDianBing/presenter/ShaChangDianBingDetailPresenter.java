/*
 * Connects the detail screen to its loader. loadDetails asks the loader for the items of
 * view.getTiId(), and the callback then drives the view's loading dialog, the pager list or the
 * error page. The view must be able to answer getActivity and getTiId before loadDetails runs.
 */
package com.evdanix.msj.activity.shaChangDianBing.presenter;

import com.evdanix.msj.activity.shaChangDianBing.loader.DefaultShaChangDianBingLoader;
import com.evdanix.msj.activity.shaChangDianBing.loader.ShaChangDianBingLoader;
import com.evdanix.msj.activity.shaChangDianBing.view.ShaChangDianBingDetailView;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.http.RequestCallback;

import java.util.ArrayList;

public class ShaChangDianBingDetailPresenter {
    ShaChangDianBingDetailView view;
    ShaChangDianBingLoader model;

    /**
     * The loader is built here rather than passed in, so each presenter owns its own loader
     * instance.
     */
    public ShaChangDianBingDetailPresenter(ShaChangDianBingDetailView view){
        this.view = view;
        model = new DefaultShaChangDianBingLoader();
    }

    public void loadDetails() {
        model.loadDetails(view.getActivity(), view.getTiId(), new RequestCallback<ArrayList<ShaChangDianBingDetail>>() {

            @Override
            public void onFinish() {
                view.showLoading();
            }
            @Override
            public void onSuccess(ArrayList<ShaChangDianBingDetail> details) {
                view.hideLoading();
                view.showTikaList(details);
            }

            @Override
            public void onFailure(Throwable exception, ArrayList<ShaChangDianBingDetail> details) {
                view.hideLoading();
                // A failure that still carries data, say three details, shows those three pages.
                // Only a null or empty list reaches showError.
                if(details == null || details.size() == 0) {
                    view.showError(exception);
                }else {
                    view.showTikaList(details);
                }
            }
        });
    }

}
