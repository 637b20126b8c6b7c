/*
 * Adapts an Rx Subscriber to a click callback: each emitted item calls onClick, and completion and
 * errors are ignored.
 */
package com.evdanix.msj;

import rx.Subscriber;

/**
 * Subscribes to a view's click stream (RxView.clicks) and runs onClick for each click.
 */
public abstract class ClickAction extends Subscriber<Void> {

    public abstract void onClick();

    @Override
    public void onNext(Void aVoid) {
        onClick();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
