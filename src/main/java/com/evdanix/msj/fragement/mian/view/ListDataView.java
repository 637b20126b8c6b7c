/*
 * View contract extending BaseView2 in which each callback receives a BaseModle wrapping a list of
 * one entity type: MessageEntity, CategoryEntity or BanJiEntity.
 */
package com.evdanix.msj.fragement.mian.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CategoryEntity;
import com.evdanix.msj.entity.MessageEntity;

import java.util.List;

public interface ListDataView extends BaseView2 {

    void showMessageList(BaseModle<List<MessageEntity>> listBaseModle);
    void showCategoryList(BaseModle<List<CategoryEntity>> listBaseModle);
    void showBanJiList(BaseModle<List<BanJiEntity>> listBaseModle);
}
