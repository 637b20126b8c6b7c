/*
 * Broadcast receiver that posts the network state on the event bus for every broadcast and calls
 * its listener whenever a network is available.
 */
package com.evdanix.msj.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdanix.msj.entity.NetListene;
import com.evdanix.msj.util.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * Connectivity-change receiver that tells its listener when the network is available again.
 */
public class NetworkRestoreBroadCast extends BroadcastReceiver {

    public interface Listener {
        void onRestored();
    }

    private Listener listener;

    public NetworkRestoreBroadCast(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every change is also posted as a NetListene event (the upload screen listens for it).
        EventBus.getDefault().post(new NetListene(NetworkUtils.isNetworkAvailable(), NetworkUtils.isWifi() ? "WIFI" : NetworkUtils.isMobile() ? "MOBILE" : ""));
        // This runs on every broadcast while connected, not just on a change from offline, so the
        // listener may be called several times in a row.
        if (NetworkUtils.isNetworkAvailable()) {
            listener.onRestored();
        }
    }
}
