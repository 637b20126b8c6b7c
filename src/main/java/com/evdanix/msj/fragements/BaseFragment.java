/*
 * Base class for the app's fragments. It keeps the host activity and its application context from
 * attach time and runs the subclass's initData during creation. It tracks pause state, cancels the
 * Retrofit calls held in calls when the view is destroyed, and reuses one lazily built loading
 * dialog. Subclasses provide initData and may fill calls. RxJava streams can be tied to the
 * fragment's destroy event through bindUntilDestroy.
 */
package com.evdanix.msj.fragements;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elvishew.xlog.XLog;
import com.evdanix.msj.R;
import com.lidroid.xutils.util.ToastUtil;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import retrofit2.Call;

public abstract class BaseFragment extends RxFragment {
    /**
     * Built on the first showLoading call and reused after that. hideLoading does nothing while it
     * is still null.
     */
    public Dialog loadingDialog;

    /**
     * True from onPause until the next onResume.
     */
    protected boolean paused=false;

    /**
     * cancelCalls skips a null or empty list and cancels each entry that is non-null and not yet
     * canceled.
     */
    protected List<Call> calls;

    protected Context appContext;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Toasts use the application context, so they hold no reference to the activity.
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before onCreateView, so initData has no views to work with
        // yet.
        initData();
    }

    public abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        if(paused){
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        // Requests are canceled when the view goes away, not in onDestroy, so they stop even if
        // the fragment instance itself lives on.
        cancelCalls();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        XLog.Log.e("hide", hidden + "");
    }

    public void showToast(String message) {
        // Depends on appContext, so it works only after onAttach has run.
        ToastUtil.showToast(this.appContext, message);
    }

    /**
     * The dialog is built with getActivity(), so the fragment must be attached. Back cancels it
     * because it is cancelable, but a touch outside does not.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes HOME and SEARCH while the dialog shows. Every other
                    // key, back included, goes to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_HOME ||
                            keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            };
            loadingDialog = new Dialog(getActivity(), R.style.KjbLibActionSheetDialogStyle);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(keyListener);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(R.layout.kjb_lib_dialog_loading_process);
        }
        try {
            // The visibility check lets repeated calls share one dialog instead of stacking show
            // calls.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void cancelCalls() {
        if (calls != null && calls.size() > 0) {
            for (Call c : calls) {
                if (c != null && !c.isCanceled()) {
                    c.cancel();
                }
            }
        }
    }

    public Context getHostContext() {
        return appContext;
    }

    /**
     * Streams that use this transformer stop at the fragment's DESTROY event, which comes after
     * DESTROY_VIEW, so they can outlive the view.
     */
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }
}
