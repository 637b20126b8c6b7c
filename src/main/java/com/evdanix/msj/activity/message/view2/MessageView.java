/*
 * Contract the message presenter drives; showMessages receives the whole response wrapper, whose
 * getResInfo holds the list.
 */
package com.evdanix.msj.activity.message.view2;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;

import java.util.List;

public interface MessageView extends BaseView2 {
    void showMessages(BaseModle<List<MessageEntity>> xiaoxis);
}
