/*
 * Fetches provinces and exam lists over the network with local fallbacks. Provinces are
 * cache-first: a cached list is delivered immediately, the network request still runs, and its
 * result only rewrites the cache, while without a cache the caller gets onFinish at start and then
 * one success or failure. Exam lists go to the network first; a success is tagged with its page,
 * delivered and stored through ShaChangDianBingListDao, and every error path reads the stored list
 * back and passes it along with a Throwable.
 */
package com.evdanix.msj.fragement.mian.repository;

import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.db.dao.shachang.ShaChangDianBingListDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.http.RequestCallback;
import com.evdanix.msj.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ShaChangDianBingRepositoryImpl implements ShaChangDianBingRepository {

    @Override
    public void fetchProvinces(final BaseFragment baseFragment, final RequestCallback<List<ShaChangDianBingDiFangGongWuYuanProvince>> callback) {
        // 有缓存时先回调缓存数据，网络结果只用于刷新缓存
        final ArrayList<ShaChangDianBingDiFangGongWuYuanProvince> list = (ArrayList<ShaChangDianBingDiFangGongWuYuanProvince>) DataCache.getInstance(baseFragment.getHostContext()).getAsObject("shaChangDianBingGongWuYuanProvice");
        // fromCache decides which callbacks reach the caller: with a cache only the early
        // onSuccess, otherwise the network outcome.
        final boolean fromCache = list != null;
        if (fromCache) {
            callback.onSuccess(list);
        }
        ApiClient.getMsjService().findProvinces()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(baseFragment.bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>>>(baseFragment.getHostContext(), false) {
                    @Override
                    public void onData(BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> result) {
                        List<ShaChangDianBingDiFangGongWuYuanProvince> resInfo = result.getResInfo();
                        if (!fromCache) {
                            // The network list reaches the caller only when no cached copy was
                            // already sent.
                            callback.onSuccess(resInfo);
                        }
                        ArrayList<ShaChangDianBingDiFangGongWuYuanProvince> provinceList = (ArrayList<ShaChangDianBingDiFangGongWuYuanProvince>) resInfo;
                        // The old entry is removed and the fresh list stored, so a later call
                        // starts from the newest provinces.
                        DataCache.getInstance(baseFragment.getHostContext()).remove("shaChangDianBingGongWuYuanProvice");
                        DataCache.getInstance(baseFragment.getHostContext()).put("shaChangDianBingGongWuYuanProvice", provinceList);
                    }

                    @Override
                    public void onFailure(Throwable e, BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> result) {
                        if (!fromCache) {
                            callback.onFailure(e, null);
                        }
                    }

                    @Override
                    public void onStateError(BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>> response) {
                        if (!fromCache) {
                            // Error kinds are told apart only by the Throwable message,
                            // WrongState, NoResInfo or NoNet, and the list argument is null.
                            callback.onFailure(new Throwable("WrongState"), null);
                        }
                    }

                    @Override
                    public void onEmpty() {
                        if (!fromCache) {
                            callback.onFailure(new Throwable("NoResInfo"), null);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if(!fromCache){
                            callback.onFailure(new Throwable("NoNet"), null);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onFinish fires when the request starts, not when it ends, and only if no
                        // cached list was delivered.
                        if (!fromCache) callback.onFinish();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void fetchList(BaseFragment baseFragment, final int provinceId, final int classtypeId, final int page, final ResultCallback<List<ShaChangDianBingListItem>> callback) {
        // Unlike fetchProvinces, nothing is read from storage first; stored data is used only on
        // failure.
        ApiClient.getMsjService().getOldExams(provinceId, classtypeId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(baseFragment.bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModle<List<ShaChangDianBingListItem>>>(baseFragment.getHostContext(), false) {
                    @Override
                    public void onData(BaseModle<List<ShaChangDianBingListItem>> result) {
                        List<ShaChangDianBingListItem> list = result.getResInfo();
                        // 标记页码后写入本地缓存
                        for (ShaChangDianBingListItem item : list) {
                            item.setPageIndex(page);
                        }
                        // The caller gets the list before it is written to the DAO.
                        callback.onSuccess(list);
                        ShaChangDianBingListDao.replaceList(list, provinceId, classtypeId, page);
                    }

                    @Override
                    public void onFailure(Throwable e, BaseModle<List<ShaChangDianBingListItem>> result) {
                        // findList takes no page, so the fallback is not limited to the requested
                        // page.
                        List<ShaChangDianBingListItem> list = ShaChangDianBingListDao.findList(provinceId, classtypeId);
                        callback.onFailure(e, list);
                    }

                    @Override
                    public void onStateError(BaseModle<List<ShaChangDianBingListItem>> response) {
                        List<ShaChangDianBingListItem> list = ShaChangDianBingListDao.findList(provinceId, classtypeId);
                        // Each error path passes the stored list along, and the presenter uses it
                        // only for page 1.
                        callback.onFailure(new Throwable("WrongState"), list);
                    }

                    @Override
                    public void onEmpty() {
                        List<ShaChangDianBingListItem> list = ShaChangDianBingListDao.findList(provinceId, classtypeId);
                        callback.onFailure(new Throwable("NoResInfo"), list);
                    }

                    @Override
                    public void onNoNetwork() {
                        List<ShaChangDianBingListItem> list = ShaChangDianBingListDao.findList(provinceId, classtypeId);
                        callback.onFailure(new Throwable("NoNet"), list);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
