// Stand-in for the LeCloud player SDK (com.lecloud.sdk), which no registry serves: only the members this app calls.
package com.lecloud.sdk.api.md.entity.vod;

import java.util.LinkedHashMap;

/**
 * Media data of one on-demand video: title, rates (key -> label) and the default rate key.
 */
public class VideoHolder {
    private String title;
    private String defaultVtype;
    private LinkedHashMap<String, String> vtypes = new LinkedHashMap<>();

    public String getTitle() {
        return title;
    }

    public String getDefaultVtype() {
        return defaultVtype;
    }

    public LinkedHashMap<String, String> getVtypes() {
        return vtypes;
    }
}
