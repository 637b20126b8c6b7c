// Stand-in for the LeCloud player SDK's init listener (com.lecloud.sdk.listener.OnInitCmfListener); the SDK is
// shipped only as a vendor zip, no Maven registry serves it.
package com.lecloud.sdk.listener;

public interface OnInitCmfListener {
    void onCdeStartSuccess();

    void onCdeStartFail();

    void onCmfCoreInitSuccess();

    void onCmfCoreInitFail();

    void onCmfDisconnected();
}
