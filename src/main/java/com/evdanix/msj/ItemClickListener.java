/*
 * Adapts an Rx Subscriber of positions to an item-click callback. The Integer position reaches
 * onItemClick typed as Object, and completion and errors are ignored.
 */
package com.evdanix.msj;

import rx.Subscriber;

/**
 * Subscribes to a list's item clicks (RxAdapterView.itemClicks) and hands on the clicked position.
 */
public abstract class ItemClickListener extends Subscriber<Integer> {

    public abstract void onItemClick(Object position);

    @Override
    public void onNext(Integer position) {
        onItemClick(position);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
