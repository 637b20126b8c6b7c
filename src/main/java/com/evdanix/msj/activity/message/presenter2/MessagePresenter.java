/*
 * Links MessageView to MessageRepository. loadMessages subscribes an ApiSubscriber whose callbacks
 * turn each outcome into a view call: data goes to showMessages, and failure, bad state, empty and
 * no-network become showRequestError with codes 0, 1, 2 and 3, all with source 1. Loading is shown
 * when the subscription starts and hidden on completion.
 */
package com.evdanix.msj.activity.message.presenter2;

import android.app.Activity;

import com.evdanix.msj.activity.message.repository.MessageRepository;
import com.evdanix.msj.activity.message.view2.MessageView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.List;

public class MessagePresenter {

    private Activity context;

    private boolean showDialog;
    private MessageView view;

    private MessageRepository repository;

    public MessagePresenter(Activity context, boolean showDialog, MessageView view) {
        this.context = context;
        this.view = view;
        this.showDialog = showDialog;
        repository = new MessageRepository();
    }

    /**
     * The context parameter hides the field of the same name: the ApiSubscriber is built with the
     * stored Activity, while the parameter only supplies the lifecycle binding in the repository.
     */
    public void loadMessages(String classId, String userId, RxFragmentActivity context) {
        repository.fetchMessages(classId, userId, context, new ApiSubscriber<BaseModle<List<MessageEntity>>>(this.context, true) {

            @Override
            public void onFailure(Throwable e, BaseModle<List<MessageEntity>> response) {
                view.showRequestError(e, 0, 1);
            }

            @Override
            public void onStateError(BaseModle<List<MessageEntity>> response) {
                view.showRequestError(null, 1, 1);
            }

            @Override
            public void onData(BaseModle<List<MessageEntity>> response) {
                view.showMessages(response);
            }

            @Override
            public void onStart() {
                super.onStart();
                // showLoading runs after super.onStart(), so the loading indicator appears when this
                // callback fires.
                view.showLoading();
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 1);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3, 1);
            }

            // MessageActivity's showRequestError also hides the dialog, so error paths don't
            // depend on this callback.
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

        });
    }
}
