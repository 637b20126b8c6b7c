/*
 * Adds showUser, which SendCodePresenter calls with a successful BaseModle<User>, to the BaseView2
 * contract.
 */
package com.evdanix.msj.activity.forcelogin.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;

/**
 *  登录窗口
 */
public interface LoginStatusView extends BaseView2{

    void showUser(BaseModle<User> user);
}
