// Stand-in for Mob's ShareSDK (cn.sharesdk.framework.ShareSDK), which no Maven registry serves: init does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
