/*
 * Connects the liked-course list and the share request to the view through VideoShareModelImpl.
 * Each callback checks that the view is set before using it. Data is passed on as received. Every
 * other outcome, whether failure, state error, empty result or lost network, calls showShareError
 * for both requests.
 */
package com.evdanix.msj.activity.me.presenter;

import com.evdanix.msj.activity.me.contract.VideoShareContract;
import com.evdanix.msj.activity.me.model.VideoShareModelImpl;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.ArrayList;

public class VideoSharePresenter {
    /**
     * A new VideoShareModelImpl is created for each presenter, and the view is set once in the
     * constructor.
     */
    VideoShareContract.VideoShareModel model = new VideoShareModelImpl();
    VideoShareContract.VideoShareView view ;

    public VideoSharePresenter(VideoShareContract.VideoShareView view) {
        this.view = view;
    }

    public void loadVideoList(int userId, int page, RxFragmentActivity fragmentActivity){
        // The activity serves both as the context given to ApiSubscriber and as the lifecycle
        // owner that ends the request.
        model.fetchVideoList(userId, page, fragmentActivity, new ApiSubscriber<BaseModle<ArrayList<vedioShareEntity>>>(fragmentActivity, true) {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onData(BaseModle<ArrayList<vedioShareEntity>> o) {
                // The list from resInfo is passed straight to the view.
                if(view!=null)
                    view.showVideoList(o.getResInfo());
            }

            @Override
            public void onFailure(Throwable e, BaseModle<ArrayList<vedioShareEntity>> model) {
                // A failed list fetch also reports through showShareError.
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onStateError(BaseModle<ArrayList<vedioShareEntity>> model) {
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onEmpty() {
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onNoNetwork() {
                if(view!=null)
                    view.showShareError();
            }
        });
    }

    public void saveShare(long userId, long courseId, int type, RxFragmentActivity fragmentActivity){
        // The view is told only of success or error; the response text in resInfo is not passed
        // on.
        model.postShare(userId, courseId, type, fragmentActivity, new ApiSubscriber<BaseModle<String>>(fragmentActivity, true) {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onData(BaseModle<String> o) {
                if(view!=null)
                    view.showShareSuccess();
            }

            @Override
            public void onFailure(Throwable e, BaseModle<String> model) {
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onStateError(BaseModle<String> model) {
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onEmpty() {
                if(view!=null)
                    view.showShareError();
            }

            @Override
            public void onNoNetwork() {
                if(view!=null)
                    view.showShareError();
            }
        });
    }
}
