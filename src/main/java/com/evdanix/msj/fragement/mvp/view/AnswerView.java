/*
 * View contract for the main-data load; failures arrive through showRequestError, declared on
 * BaseView2.
 */
package com.evdanix.msj.fragement.mvp.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MainEntity;

public interface AnswerView extends BaseView2 {
    void onDataLoaded(BaseModle<MainEntity> responseObject);
}
