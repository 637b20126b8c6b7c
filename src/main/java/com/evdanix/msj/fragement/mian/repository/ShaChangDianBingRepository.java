/*
 * Contract for loading the province list and paged exam lists; fetchList's failure callback also
 * carries a list.
 */
package com.evdanix.msj.fragement.mian.repository;

import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.http.RequestCallback;
import com.evdanix.msj.http.ResultCallback;

import java.util.List;

public interface ShaChangDianBingRepository {

    public void fetchProvinces(BaseFragment baseFragment, RequestCallback<List<ShaChangDianBingDiFangGongWuYuanProvince>> callback);

    /**
     * provinceId, classtypeId and page together select which results are requested.
     */
    void fetchList(BaseFragment baseFragment, int provinceId, int classtypeId, int page, ResultCallback<List<ShaChangDianBingListItem>> callback);
}
