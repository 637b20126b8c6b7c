/*
 * Tinker entry Application. Tinker loads MyAppLike by class name as the delegate, with all Tinker
 * features enabled and TinkerLoader as the loader class.
 */
package com.evdanix.msj.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyApp extends TinkerApplication {

    public MyApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.evdanix.msj" +
                ".application.MyAppLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
