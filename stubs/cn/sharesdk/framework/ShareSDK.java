// Stand-in for Mob's ShareSDK (cn.sharesdk.framework.ShareSDK), which no Maven registry serves: it only keeps the
// context it is started with.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}
