/*
 * Loads the detail list for one xuhao from the API, falling back to a local cache. A successful
 * response goes to the caller's onSuccess and is then saved to the cache under the same xuhao.
 * Every other outcome, whether failure, bad state, empty result or no network, reads the cached
 * list for that xuhao and reports it through onFailure together with an error, so cached data
 * always arrives as a failure and never as a success. The request is bound to the given activity's
 * lifecycle and results are delivered on the main thread.
 */
package com.evdanix.msj.activity.shaChangDianBing.loader;

import android.content.Context;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.dao.ResultCallback;
import com.evdanix.msj.db.dao.shachang.ShaChangDianBingDetailCacheImpl;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.http.RequestCallback;

import java.util.ArrayList;

public class DefaultShaChangDianBingLoader implements ShaChangDianBingLoader {

    /**
     * Parameters are final because the anonymous subscriber and the cache fallback use them after
     * this method returns.
     */
    @Override
    public void loadDetails(final BaseActivity activity, final int xuhao, final RequestCallback<ArrayList<ShaChangDianBingDetail>> callback) {
        ApiClient
                .getMsjService()
                .getTitleDetail(xuhao)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModle<ArrayList<ShaChangDianBingDetail>>>(activity.getApplicationContext(), true) {
                    @Override
                    public void onData(BaseModle<ArrayList<ShaChangDianBingDetail>> response) {
                        final ArrayList<ShaChangDianBingDetail> datas = response.getResInfo();
                        // The caller gets the data before the cache write is started.
                        callback.onSuccess(datas);
                        // The cache is created with the activity's application context, but the
                        // save itself receives the context from MyAppLike's application.
                        ShaChangDianBingDetailCacheImpl.create(activity.getApplicationContext())
                                .saveDetailList(MyAppLike.getMsjApplication().getApplicationContext(), datas, xuhao);
                    }

                    /**
                     * 网络请求失败，交给缓存去处理
                     */
                    @Override
                    public void onFailure(Throwable e, BaseModle<ArrayList<ShaChangDianBingDetail>> response) {
                        fallbackToCache(activity.getApplicationContext(), xuhao, e, callback);
                    }

                    @Override
                    public void onStateError(BaseModle<ArrayList<ShaChangDianBingDetail>> response) {
                        // These outcomes carry no Throwable of their own, so one is made whose
                        // message names the cause ("WrongState", "NoResInfo", "NoNet") for callers
                        // that need to tell them apart.
                        fallbackToCache(activity.getApplicationContext(), xuhao, new Throwable("WrongState"), callback);
                    }

                    @Override
                    public void onEmpty() {
                        fallbackToCache(activity.getApplicationContext(), xuhao, new Throwable("NoResInfo"), callback);
                    }

                    @Override
                    public void onNoNetwork() {
                        fallbackToCache(activity.getApplicationContext(), xuhao, new Throwable("NoNet"), callback);
                    }

                    // Left empty: success and every failure kind are already reported in the other
                    // callbacks.
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * The original error is passed along with whatever the cache returns for xuhao.
     */
    private void fallbackToCache(Context context, int xuhao, final Throwable e, final RequestCallback<ArrayList<ShaChangDianBingDetail>> callback) {

        ShaChangDianBingDetailCacheImpl.create(context).getDetailList(context, xuhao, new ResultCallback<ArrayList<ShaChangDianBingDetail>>() {
            @Override
            public void onResult(ArrayList<ShaChangDianBingDetail> datas) {
                callback.onFailure(e, datas);
            }
        });
    }

}
