/*
 * Generated subclass of ShaChangDianBingDetailCache that moves its work between threads. Each
 * cache call is wrapped in a background task that runs the parent's body. notifyResult is
 * re-posted to the UI thread, and there the parent invokes the callback. Instances come only from
 * create, since the constructor is private.
 */
package com.evdanix.msj.db.dao.shachang;

import android.content.Context;

import com.evdanix.msj.db.dao.ResultCallback;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ShaChangDianBingDetailCacheImpl extends ShaChangDianBingDetailCache {
  private Context context;

  private ShaChangDianBingDetailCacheImpl(Context context) {
    this.context = context;
    initialize();
  }

  public static ShaChangDianBingDetailCacheImpl create(Context context) {
    return new ShaChangDianBingDetailCacheImpl(context);
  }

  private void initialize() {
  }

  @Override
  protected void notifyResult(final ArrayList<ShaChangDianBingDetail> datas,
      final ResultCallback<ArrayList<ShaChangDianBingDetail>> callback) {
    // A zero delay posts the task to run as soon as the UI thread is free. Calling the parent
    // through super keeps this override from re-posting itself endlessly.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ShaChangDianBingDetailCacheImpl.super.notifyResult(datas, callback);
      }
    }, 0);
  }

  @Override
  public void saveDetailList(final Context context, final ArrayList<ShaChangDianBingDetail> datas,
      final int detailId) {
    // The method returns at once and the save runs later on an executor thread, so a read issued
    // right after may not see it yet.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ShaChangDianBingDetailCacheImpl.super.saveDetailList(context, datas, detailId);
        } catch (Throwable exception) {
          // Any throwable from the task is handed to the default uncaught-exception handler rather
          // than being lost.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }
    });
  }

  @Override
  public void getDetailList(final Context context, final int detailId,
      final ResultCallback<ArrayList<ShaChangDianBingDetail>> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ShaChangDianBingDetailCacheImpl.super.getDetailList(context, detailId, callback);
        } catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }
    });
  }
}
