/*
 * Answer screen's view contract; it adds nothing beyond BaseView2.
 */
package com.evdanix.msj.activity.answer.view;

import com.evdanix.msj.BaseView2;

public interface AnswerView extends BaseView2 {
}
