/*
 * Base RxJava subscriber for API streams of BaseModle responses. onNext sorts each item into data,
 * server error or empty result. onError reports the throwable to Umeng, logs it, then maps it to a
 * no-network call, silence or failure. Subclasses implement the five callbacks and onCompleted.
 */
package com.evdanix.msj.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.evdanix.msj.R;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.util.ExceptionUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {
  private Context context;
  private boolean showToastOnEmpty;

  public ApiSubscriber(Context context, boolean showToastOnEmpty) {
    this.context = context;
    this.showToastOnEmpty = showToastOnEmpty;
  }

  public abstract void onData(T t);

  public abstract void onStateError(T t);

  public abstract void onNoNetwork();

  public abstract void onFailure(Throwable t, T response);

  public abstract void onEmpty();

  @Override
  public void onNext(T t) {
    // T must be a BaseModle, or the casts throw. The order matters: state 1 with a null resInfo
    // goes to onStateError, not onEmpty.
    if (t == null) {
      dealDatasEmpty();
    } else if (((BaseModle) t).getState()!=0) {//请求返回有误
      onStateError(t);
    } else if (((BaseModle)t).getResInfo() == null) {//请求返回正确，数据全部为空
      onEmpty();
    } else {//请求返回正确，返回正确的数据
      onData(t);
    }
  }

  @Override
  public void onError(Throwable e) {

    MobclickAgent.reportError(context, e);
    XLog.d("OkhttpException%s",  ExceptionUtils.getStackTraceString(e));


    String msg;
    // "no address" in any letter case goes to onNoNetwork. "cancel" in any case, such as
    // "Canceled", and the exact "Socket closed" end with no callback. A null throwable or empty
    // message falls through to onFailure.
    if(e != null){
      msg=e.getMessage();
      if(!TextUtils.isEmpty(msg)){
        if(msg.toLowerCase().contains("no address")){
          onNoNetwork();
          return;
        }else if(msg.toLowerCase().contains("cancel")){
          return;
        }else if(msg.contains("Socket closed")){
          return;
        }
      }
    }

    onFailure(e, null);
  }

  /**
   * 返回体数据为空
   */
  private void dealDatasEmpty() {
    // The toast uses the no_network string even though the cause is a null item.
    if(showToastOnEmpty) {
      Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }
  }
}
