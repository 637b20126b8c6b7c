/*
 * View contract for the welcome screen, adding a callback for a successful single-MAC check
 * result.
 */
package com.evdanix.msj.activity.welcome.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;

public interface WelcomeView extends BaseView2{
	/** 数据加载结束 */
	void onDataLoaded(BaseModle<String> baseModel);
}
