/*
 * View contract for the share screen: the share list and the like result, each given as the full
 * BaseModle wrapper.
 */
package com.evdanix.msj.fragement.share.view;

import com.evdanix.msj.BaseView2;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;

import java.util.List;

public interface VedioShareView extends BaseView2 {

    void showVideoShares(BaseModle<List<vedioShareEntity>> result);

    void showLikeResult(BaseModle<String> result);
}
