package com.evdanix.msj.activity.forcelogin.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;

/**
 * The interface Password login view.
 */
public interface PasswordLoginView extends BaseView2 {

    /**
     * Show user.
     *
     * @param user the user
     */
    void showUser(BaseModle<User> user);

    /**
     * Show login result.
     *
     * @param user  the user
     * @param error the error type
     * @param model the model
     */
    void showLoginResult(BaseModle<User> user, int error, int model);

}
