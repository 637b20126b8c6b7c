package com.evdanix.msj.activity.me.model;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.ScoreContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ScoresAllInfo;
import com.evdanix.msj.http.ApiClient;

import rx.i_2;

/**
 * Both calls use the same scores endpoint family and tie the request to the given activity.
 */
public class ScoreModelImpl implements ScoreContract.ScoreModel {

    @Override
    public void fetchScores(int classId, BaseActivity activity, i_2<BaseModle<ScoresAllInfo>> subs) {
        ApiClient.getMsjService().getScores(classId).a(activity.r())
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .b(subs);
    }

    @Override
    public void submitScore(int id, int value1, int value2, int value3, int value4, int value5, int value6, String comment, BaseActivity activity, i_2<BaseModle<String>> subs) {
        ApiClient.getMsjService().submitScore(id, value1, value2, value3, value4, value5, value6, comment).a(activity.r())
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .b(subs);
    }

}
