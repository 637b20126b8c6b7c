/*
 * Declares the view and model behind a paged list of a user's liked courses and the request that
 * posts a share for one course. VideoSharePresenter connects them.
 */
package com.evdanix.msj.activity.me.contract;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class VideoShareContract {
    public interface VideoShareView{
        void showVideoList(ArrayList<vedioShareEntity> modle);

        void showShareSuccess();

        /**
         * Called for every failed outcome of both the list fetch and the share post.
         */
        void showShareError();
    }

    public interface VideoShareModel {
        void fetchVideoList(int userId, int page, RxFragmentActivity fragmentActivity, Subscriber<BaseModle<ArrayList<vedioShareEntity>>> subs);

        void postShare(long userId, long courseId, int type, RxFragmentActivity fragmentActivity, Subscriber<BaseModle<String>> subs);
    }
}
