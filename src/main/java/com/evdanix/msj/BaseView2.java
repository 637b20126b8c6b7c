/*
 * Callbacks a presenter drives around one request: loading on, loading off, or an error with its
 * type and source.
 */
package com.evdanix.msj;

/**
 * View side of a presenter's request: started, finished, and failed with the error type
 * (0 exception, 1 server state, 2 empty, 3 no network) and the request it came from.
 */
public interface BaseView2 {
    void showLoading();

    void hideLoading();

    void showRequestError(Throwable e, int errorType, int source);
}
