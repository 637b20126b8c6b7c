/*
 * Model-side request for the welcome screen's single-MAC check, called by WelcomePresenter with a
 * type, MAC, host activity and result subscriber.
 */
package com.evdanix.msj.activity.welcome.model;

import com.evdanix.msj.entity.BaseModle;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

public class WelcomeRequest{

	public void request(String type, final String mac, RxFragmentActivity activity, Subscriber<BaseModle<String>> subscriber) {

	}
}
