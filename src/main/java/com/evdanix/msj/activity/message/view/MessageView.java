/*
 * Receives the server response for a sent message; errors arrive through BaseView2's
 * showRequestError.
 */
package com.evdanix.msj.activity.message.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;

public interface MessageView extends BaseView2 {

    void showMessage(BaseModle<MessageEntity> modle);
}
