package com.evdanix.msj.activity.me.model;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.ScoreContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ScoresAllInfo;
import com.evdanix.msj.http.ApiClient;

import rx.Subscriber;

/**
 * Both calls use the same scores endpoint family and tie the request to the given activity.
 */
public class ScoreModelImpl implements ScoreContract.ScoreModel {

    @Override
    public void fetchScores(int classId, BaseActivity activity, Subscriber<BaseModle<ScoresAllInfo>> subs) {
        ApiClient.getMsjService().getMassageText(classId).compose(activity.bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subs);
    }

    @Override
    public void submitScore(int id, int value1, int value2, int value3, int value4, int value5, int value6, String comment, BaseActivity activity, Subscriber<BaseModle<String>> subs) {
        ApiClient.getMsjService().submitStudentScore(id, value1, value2, value3, value4, value5, value6, comment).compose(activity.bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subs);
    }

}
