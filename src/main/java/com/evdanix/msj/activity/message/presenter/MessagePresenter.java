/*
 * Sends a message through MessageRequest and turns each ApiSubscriber outcome into a MessageView
 * call. Data goes to showMessage; state errors, empty replies, missing network and failures all go
 * to showRequestError with a distinct code.
 */
package com.evdanix.msj.activity.message.presenter;

import android.app.Activity;

import com.evdanix.msj.activity.message.request.MessageRequest;
import com.evdanix.msj.activity.message.view.MessageView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * 发送留言，结果回调给 MessageView
 */
public class MessagePresenter {

    private Activity context;
    private MessageView view;
    private boolean showDialog;
    private MessageRequest request;

    public MessagePresenter(Activity context, boolean showDialog, MessageView view) {
        this.context = context;
        this.view = view;
        this.showDialog = showDialog;
        request = new MessageRequest();
    }

    public void sendMessage(String userId, String content, RxFragmentActivity rxContext) {
        // ApiSubscriber's callback decides which handler runs; onStart and onCompleted do nothing
        // here.
        request.send(userId, content, rxContext, new ApiSubscriber<BaseModle<MessageEntity>>(context, true) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onData(BaseModle<MessageEntity> modle) {
                view.showMessage(modle);
            }

            @Override
            public void onStateError(BaseModle<MessageEntity> modle) {
                // The codes map onStateError to 1, onEmpty to 2, onNoNetwork to 3 and onFailure to
                // 0 (the only one with the throwable); source is always 1.
                view.showRequestError(null, 1,1);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2,1);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3,1);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<MessageEntity> modle) {
                view.showRequestError(e, 0,1);
            }

            @Override
            public void onStart() {

            }
        });
    }

}
