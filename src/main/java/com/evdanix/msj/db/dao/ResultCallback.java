/*
 * Single-method callback that asynchronous cache reads use to deliver their result.
 */
package com.evdanix.msj.db.dao;

public interface ResultCallback<T> {
	public void onResult(T result);
}
