// Stand-in for the LeCloud player SDK (com.lecloud.sdk), which no registry serves: only the members this app calls.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Player callbacks: every player event, and the choice of a rate from the video's rate list.
 */
public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);

    String onGetVideoRateList(LinkedHashMap<String, String> rateList);
}
