package com.evdanix.msj.fragement.share.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import rx.i_2;

/**
 * Builds the share requests and hands them straight to the caller's subscriber. No result, error
 * or empty case is handled here.
 */
public class VedioShareRequest {

    /**
     * The page and pageSize values are sent as given, with no checks or defaults.
     */
    public void fetchVideoShares(int chapterid, int classtypeid, int page, int pageSize, RxFragment rxFragment, i_2<BaseModle<List<vedioShareEntity>>> subscriber) {
        ApiClient.getMsjService()
                    .getVedioShareList(chapterid, classtypeid,
                        page,pageSize)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(rxFragment.p())
                .b(subscriber);
    }

    public void fetchShareUrl(long huanYuanZhuangBeiId, long chapterId, int classtypeid, RxFragment rxFragment, i_2<BaseModle<String>> subscriber){
        ApiClient.getMsjService()
                .getVedioShareUrl(huanYuanZhuangBeiId, chapterId, classtypeid)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(rxFragment.p())
                .b(subscriber);

    }
}
