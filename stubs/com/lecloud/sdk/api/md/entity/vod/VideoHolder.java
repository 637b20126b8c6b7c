// Stand-in for the LeCloud player SDK (com.lecloud.sdk), which no registry serves: only the members this app calls.
package com.lecloud.sdk.api.md.entity.vod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * Media data of one on-demand video: title, rates (key -> label) and the default rate key.
 */
public class VideoHolder implements Parcelable {
    private String title;
    private String defaultVtype;
    private LinkedHashMap<String, String> vtypes;

    public VideoHolder(String title, String defaultVtype, LinkedHashMap<String, String> vtypes) {
        this.title = title;
        this.defaultVtype = defaultVtype;
        this.vtypes = vtypes;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultVtype() {
        return defaultVtype;
    }

    public LinkedHashMap<String, String> getVtypes() {
        return vtypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(defaultVtype);
        dest.writeMap(vtypes);
    }

    public static final Creator<VideoHolder> CREATOR = new Creator<VideoHolder>() {
        @Override
        public VideoHolder createFromParcel(Parcel in) {
            LinkedHashMap<String, String> vtypes = new LinkedHashMap<>();
            String title = in.readString();
            String defaultVtype = in.readString();
            in.readMap(vtypes, String.class.getClassLoader());
            return new VideoHolder(title, defaultVtype, vtypes);
        }

        @Override
        public VideoHolder[] newArray(int size) {
            return new VideoHolder[size];
        }
    };
}
