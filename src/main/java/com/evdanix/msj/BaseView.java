/*
 * Contract a presenter uses to reach its screen: a context, showing and hiding a loading
 * indicator, and short messages.
 */
package com.evdanix.msj;

import android.content.Context;

/**
 * View side of the past-exam presenters: their context, the loading dialog and toasts.
 */
public interface BaseView {
    Context getViewContext();

    void showLoading();

    void hideLoading();

    void showToast(String message);
}
