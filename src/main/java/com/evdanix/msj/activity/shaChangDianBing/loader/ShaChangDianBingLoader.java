/*
 * Declares how the detail list for a given xuhao is loaded for an activity, with the outcome
 * reported to a RequestCallback.
 */
package com.evdanix.msj.activity.shaChangDianBing.loader;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.http.RequestCallback;

import java.util.ArrayList;

// 1. 从 Network 中获取详情
// 2. 从 Cache 中获取详情
public interface ShaChangDianBingLoader {
    /**
     * The result and any error come back only through callback; the default implementation ties
     * the request to context's lifecycle.
     */
    void loadDetails(BaseActivity context, int xuhao, RequestCallback<ArrayList<ShaChangDianBingDetail>> callback);
}
