/*
 * Base activity that ties the Android lifecycle to shared app services. It registers itself with
 * MyAppLike on start and unregisters on destroy, and it reports page start, page end, resume and
 * pause to MobclickAgent. It also cancels any retrofit calls held in pendingCalls before
 * destruction. Subclasses supply hooks that run at fixed points: readIntentExtras in onCreate,
 * refreshTitle then loadContent once views are bound, onResumeExtra and onPauseExtra, and
 * releaseResources on destroy. It also owns a single lazily built loading dialog and a toast
 * helper.
 */
package com.evdanix.msj.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evdanix.msj.R;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.view.CustomViewDialog;
import com.evdanix.msj.view.LoadingDialog;
import com.lidroid.xutils.util.ToastUtil;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import retrofit2.Call;

@EActivity
public abstract class BaseActivity extends RxFragmentActivity {

    protected Context appContext;

    protected List<Call> pendingCalls;
    /**
     * Set in onPause and cleared in onResume only after onResumeExtra has run, so that hook sees
     * true when resuming from a pause and false on the first resume.
     */
    protected boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Runs before any content view is set, so subclasses can read extras here but must not
        // touch views yet.
        readIntentExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on every start, while removal happens only in onDestroy.
        MyAppLike.getInstance().addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName() + "");
        MobclickAgent.onResume(appContext);
        onResumeExtra();
        if (isPaused) {
            isPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        MobclickAgent.onPageEnd(getLocalClassName() + "");
        MobclickAgent.onPause(appContext);
        onPauseExtra();
    }

    @Override
    protected void onDestroy() {
        // Outstanding requests are cancelled before super.onDestroy runs. Then the dialog
        // references are dropped and the subclass frees its own resources before the activity
        // unregisters from the app.
        cancelPendingCalls();
        super.onDestroy();
        menuView = null;
        progressView = null;
        releaseResources();
        MyAppLike.getInstance().removeActivity(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @AfterViews
    public void runAfterViews() {
        refreshTitle();
        loadContent();
    }

    public abstract void refreshTitle();

    public abstract void loadContent();

    //--------------------------------------------Intent Extras-----------------------------------
    public abstract void readIntentExtras();

    //--------------------------------------------onResume---------------------------------------
    public abstract void onResumeExtra();

    //--------------------------------------------onPause----------------------------------------
    public abstract void onPauseExtra();

    //--------------------------------------------释放资源----------------------------------------
    public abstract void releaseResources();



    Dialog loadingDialog;

    /**
     * Builds the dialog on the first call and reuses it afterwards. The key listener consumes HOME
     * and SEARCH presses, so other keys such as back still reach the dialog. Because setCancelable
     * is true, back dismisses it, while touches outside do not.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            };
            loadingDialog = new Dialog(this, R.style.KjbLibActionSheetDialogStyle);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(keyListener);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(R.layout.kjb_lib_dialog_loading_process);
        }
        // Any exception from show is printed and swallowed, so callers never see it.
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String msg){
        ToastUtil.showToast(appContext, msg);
    }

    public LoadingDialog progressView;

    CustomViewDialog menuView;

    //--------------------------------------------Pending Calls---------------------------------
    protected void cancelPendingCalls() {
        // Skips a null or empty list, null entries and calls already cancelled, and cancels each
        // remaining call.
        if (pendingCalls != null && pendingCalls.size() > 0)
            for (Call pendingCall : pendingCalls) {
                if (pendingCall != null && !pendingCall.isCanceled()) {
                    pendingCall.cancel();
                }
            }
    }
}
