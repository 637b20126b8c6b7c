/*
 * Implements the "me" screen's model. Logout goes over the network through the user service, while
 * the exam date, the mobile-data switch and the notification flag live in preferences through
 * PreferenceUtils. The network call is bound to the fragment's lifecycle, runs on the IO scheduler
 * and reaches the caller's subscriber on the Android main thread.
 */
package com.evdanix.msj.activity.me.model;

import android.content.Context;

import com.evdanix.msj.activity.me.contract.MeContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.util.PreferenceUtils;

import rx.Subscriber;

public class MeModelImpl implements MeContract.MeModel {

    @Override
    public void logout(BaseFragment fragment, String userId, String singleMac, Subscriber<BaseModle<String>> subs) {
       ApiClient.getUserService().logout(userId,singleMac).compose(fragment.bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subs);
    }

    @Override
    public long getExamDate(Context context, int classId, int userId) {
        // The key joins the prefix, class id and user id with no separator, so classId 5 and
        // userId 42 read "ME_EXAM_DATE542". 0 is returned when nothing is stored.
        return PreferenceUtils.getLong(context, "ME_EXAM_DATE" + classId + userId, 0);
    }

    @Override
    public void setExamDate(Context context, long examDate, int classId, int userId) {
        PreferenceUtils.putLong(context, "ME_EXAM_DATE" + classId + userId, examDate);
    }

    @Override
    public boolean isUse4GNet(Context context) {
        return PreferenceUtils.getBoolean(context, "USE_4G_NET", false);
    }

    @Override
    public void setUse4GNet(Context context, boolean isUse4G) {
        PreferenceUtils.putBoolean(context, "USE_4G_NET", isUse4G);
    }

    @Override
    public boolean isNotified(Context context) {
        return PreferenceUtils.getBoolean(context, PreferenceUtils.redDotKey, false);
    }
}
