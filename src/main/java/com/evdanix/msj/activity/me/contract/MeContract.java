/*
 * Declares the two interfaces the "me" screen is split into. MeView receives display values and
 * dialogs, and MeModel performs the logout request and reads or writes stored settings.
 * MePresenter joins them by pulling values from the model and pushing them into the view.
 */
package com.evdanix.msj.activity.me.contract;

import android.content.Context;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.fragements.BaseFragment;

import rx.Subscriber;

public class MeContract {
    public interface MeView{
        void showLoading();

        void hideLoading();

        void setAvatar(String url);

        void setUsername(String username);

        void setExamDate(String date);

        void setUse4GNet(boolean use4GNet);

        void setCacheSize(String cacheSize);

        void showLogoutDialog();

        void showToast(String text);

        /**
         * Receives 1 when a notification is pending and 0 otherwise, as chosen by
         * MePresenter.refreshRedDot.
         */
        void setRedDot(int count);

        void showClearCacheDialog();
    }

    public interface MeModel{
        void  logout(BaseFragment fragment, String userId, String singleMac, Subscriber<BaseModle<String>> subs);

        long getExamDate(Context context, int classId, int userId);

        void setExamDate(Context context, long examDate, int classId, int userId);

        boolean isUse4GNet(Context context);

        void setUse4GNet(Context context, boolean isUse4G);

        boolean isNotified(Context context);
    }


}
