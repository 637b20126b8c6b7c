/*
 * Reports a request's result: success with its response, or failure with cause.
 */
package com.evdanix.msj.http;

public interface ResultCallback<T> {
  void onSuccess(T response);
  void onFailure(Throwable e, T response);
}
