/*
 * ResultCallback with an added onFinish hook that takes no arguments.
 */
package com.evdanix.msj.http;

public interface RequestCallback<T> extends ResultCallback<T> {
  public void onFinish();
}
