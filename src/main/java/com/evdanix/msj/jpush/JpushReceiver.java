/*
 * Handles JPush broadcasts for the app: it reads the JSON extra of each intent, parses it into a
 * JpushHsbMsg and acts on its type. A "single_login" type asks the server whether this login is
 * still valid and, if not, shows a modal dialog whose button clears the alias, the stored MAC and
 * the user table, then opens the forced-login screen. A type containing "teacher_comment" either
 * fetches the praise messages and shows them in a WebView dialog, or only sets the
 * "ishaveteacherprise" preference when main is not showing. Both dialogs are built on
 * MyAppLike.currentActivity, and the server replies arrive asynchronously through Retrofit
 * callbacks.
 */
package com.evdanix.msj.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.DialogMessageEntity;
import com.evdanix.msj.entity.JpushHsbMsg;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.view.CustomViewDialog;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * Opened on demand from the "SINGLEMAC" file; its "single_mac" entry is sent to the server in
     * checkSingleLogin and blanked in logoutUser.
     */
    private SharedPreferences singleMacPrefs; //单点登录的prefs文件

    /**
     * Fetched from the system service the first time a broadcast gets past the payload check, then
     * kept for this instance.
     */
    private NotificationManager notificationManager;

    /**
     * Holds the EXTRA_EXTRA JSON of the latest broadcast; it is set before the null check below,
     * so it becomes "" when the bundle is null.
     */
    public String lastExtras;

    @Override
    public void onReceive(final Context context, Intent intent) {
        XLog.Log.e("JpushReceiver", "onReceive - " + intent.getAction());
        Bundle bundle = intent.getExtras();
        lastExtras = extractExtra(bundle);
        // Stop unless the intent carries a non-empty EXTRA_EXTRA string; no branch below runs for
        // a broadcast without it, the registration and connection ones included.
        if (null == bundle || TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) return;
        LogUtils.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extractExtra(bundle));
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.e("[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            LogUtils.e("[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // Parsed from the extra stored above; a null result or a missing type leaves the
            // notification unhandled.
            JpushHsbMsg hsbMsg = parseMessage(lastExtras);
            if (hsbMsg != null && hsbMsg.getType() != null) {
                if (hsbMsg.getType().equals("single_login")) {
                    //检测单点登录
                    checkSingleLogin(context);
                } else if (hsbMsg.getType() != null && hsbMsg.getType().contains("teacher_comment")) {
                    //老师点赞的通知推送
                    if (DeviceUtils.isAppForeground(context) && isMainActivityRunning(context)) {
                        // The praise is fetched at once only when the app is in front, a task
                        // rooted at main exists and main is the top activity, and the flag is then
                        // set to false; in every other case "ishaveteacherprise" is set to true so
                        // the praise stays pending.
                        if (DeviceUtils.isTopActivity(context, MainActivity_.class.getName())) {
                            fetchTeacherComment(context); //拉取评论
                            PreferenceUtils.putBoolean(context, "ishaveteacherprise", false);
                        } else {
                            PreferenceUtils.putBoolean(context, "ishaveteacherprise", true);
                        }
                    } else {
                        PreferenceUtils.putBoolean(context, "ishaveteacherprise", true);
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.e("[MyReceiver] 用户点击打开了通知");
            if (null != lastExtras) {
                // With no live activity (a process started for the notification, or every screen
                // closed) the receiver's context opens main.
                Context target = MyAppLike.currentActivity != null ? MyAppLike.currentActivity : context;
                JpushHsbMsg hsbMsg = parseMessage(lastExtras);
                if (hsbMsg != null && hsbMsg.getType() != null) {
                    if (hsbMsg.getType().equals("single_login")) {
                        // Main is opened with 1 before the check; the check runs asynchronously
                        // and may later show the force-logout dialog on whatever activity is
                        // current when the reply arrives.
                        ActivityLauncher.openMain(target, 1);
                        checkSingleLogin(context);
                    } else if (hsbMsg.getType() != null && hsbMsg.getType().contains("teacher_comment")) {
                        // In the foreground, only main is opened. From outside the app, main is
                        // started from the receiver context and the comment is fetched with the
                        // current activity (or the receiver's context) as context.
                        if (DeviceUtils.isAppForeground(context)) {// 在程序内
                            ActivityLauncher.openMain(target, 1);
                        } else {//在程序外通过通知栏进入
                            // The praise dialog only appears if MyAppLike.currentActivity is set
                            // by the time the fetch reply arrives, since showTeacherPraiseDialog
                            // requires it.
                            ActivityLauncher.openMain(context, 1);
                            fetchTeacherComment(target); // 拉取点赞的评论
                        }
                    }
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }

    }

    /**
     * Resolves MainActivity_ to a component and scans at most 10 running tasks for one whose base
     * activity is that component, stopping at the first match; it returns false when the activity
     * does not resolve or no such task exists.
     */
    protected boolean isMainActivityRunning(Context context) {
        boolean result = false;
        Intent intent = new Intent(context, MainActivity_.class);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo info : list) {
                result = info.baseActivity.equals(cn);
                if (result)
                    break;
            }
        }
        return result;
    }

    // 取出 JPushInterface.EXTRA_EXTRA 的内容
    private static String extractExtra(Bundle bundle) {
        // Returns "" for a null bundle or one without the EXTRA_EXTRA key; otherwise the value
        // under that key, e.g. a bundle whose EXTRA_EXTRA is {"type":"single_login"} yields that
        // JSON text.
        String extraData = "";
        if (bundle == null) {
            return extraData;
        }
        for (String item : bundle.keySet()) {
            if (item.equals(JPushInterface.EXTRA_EXTRA)) {
                extraData = bundle.getString(item);
            }
        }
        return extraData;
    }

    /**
     * Maps the extra JSON onto JpushHsbMsg with fastjson; callers check the result and its type
     * for null before using them.
     */
    private JpushHsbMsg parseMessage(String msg) {
        return JSONObject.parseObject(msg, JpushHsbMsg.class);
    }

    /**
     * show force logout dialog for multiple logins
     *
     * @param context
     */
    private void showForceLogoutDialog(final Context context) {
        // Shown only when this instance has no dialog yet, a user is alive and an activity is
        // current; the field is not set back to null here, so this instance shows it at most once.
        if (forceLogoutDialog == null && UserDao.getInstance().hasAliveUser() && MyAppLike.currentActivity != null) {
            forceLogoutDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.force_loginout);
            forceLogoutDialog.show();
            TextView tvForcedExit = (TextView) forceLogoutDialog.findViewById(R.id.tv_commit);
            tvForcedExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logoutUser(context, MyAppLike.currentActivity);
                }
            });
            // Not cancelable, so the only way out is the commit button, which logs the user out.
            forceLogoutDialog.setCancelable(false);
        }
    }


    /**
     * show teacher praise dialog
     *
     * @param context
     */
    private void showTeacherPraiseDialog(final Context context, final DialogMessageEntity entity) {
        // Same guard as the force-logout dialog: one per instance, and only with an alive user and
        // a current activity.
        if (praiseDialog == null && UserDao.getInstance().hasAliveUser() && MyAppLike.currentActivity != null) {
            praiseDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.mark_teacherpraise);
            // The red-dot preference is set and all JPush notifications are cleared as soon as the
            // dialog shows, whatever its content.
            PreferenceUtils.putBoolean(context, PreferenceUtils.redDotKey, true);
            praiseDialog.show();
            JPushInterface.clearAllNotifications(context);
            WebView webView = (WebView) praiseDialog.findViewById(R.id.wevview_praise);
            LinearLayout layout = (LinearLayout) praiseDialog.findViewById(R.id.ll_tongzhi);
            // Styled text wins over plain text and its parts are joined as HTML; plain parts get
            // each newline turned into <br/>, e.g. ["a\nb", "c"] becomes "a<br/>bc". With neither
            // list filled the WebView stays empty.
            if (entity != null && entity.getMassageStyleText() != null && entity.getMassageStyleText().size() > 0) {
                String msg = "";
                for (int i = 0; i < entity.getMassageStyleText().size(); i++) {
                    msg = msg + entity.getMassageStyleText().get(i);
                }
                webView.loadDataWithBaseURL("about:blank", msg, "text/html", "utf-8", null);
            } else if (entity != null && entity.getMassageText() != null && entity.getMassageText().size() > 0) {
                String msg = "";
                for (int i = 0; i < entity.getMassageText().size(); i++) {
                    msg = msg + entity.getMassageText().get(i).replace("\n", "<br/>");
                }
                webView.loadDataWithBaseURL("about:blank", msg, "text/html", "utf-8", null);
            }

            // Tapping the notice area opens the teacher scoring screen with the message's title,
            // teacher id, title group and user group, or shows a failure toast when msbMassage is
            // missing; either way the dialog closes.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity != null && entity.getMsbMassage() != null) {
                        if (entity.getMsbMassage() != null) {
                            ActivityLauncher.openScoreTeacher(MyAppLike.currentActivity, entity.getMsbMassage().getTitle(), entity.getMsbMassage().getTeacherId(),
                                    entity.getMsbMassage().getTitleGroupId(),
                                    entity.getMsbMassage().getUserGroupId(), false, 0);
                        } else {
                            Toast.makeText(context, context.getString(R.string.msj_getteacherpraise_field), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.msj_getteacherpraise_field), Toast.LENGTH_SHORT).show();
                    }
                    praiseDialog.dismiss();
                }
            });
            praiseDialog.setCancelable(false);
        }
    }

    /**
     * log out the current user after a forced logout
     *
     * @param context
     * @param curActivity
     */
    private void logoutUser(Context context, Activity curActivity) {
        //清除别名
        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                LogUtils.e("[MyReceiver]---tag设置" + responseCode + "s:" + alias);
            }
        });
        // Blanks the stored MAC, so a later checkSingleLogin sends "".
        singleMacPrefs = context.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        singleMacPrefs.edit().putString("single_mac", "").commit();
        try {
            // Any failure while dropping the User table is swallowed so the rest of the logout
            // still runs.
            AppDatabase.getDb().dropTable(User.class);
        } catch (Exception ex) {

        }
        // The dialog is dismissed before curActivity finishes, as it was created on
        // MyAppLike.currentActivity; then the teacher-comment tag is set again and the
        // forced-login screen opened.
        forceLogoutDialog.dismiss();
        JpushTags.setTeacherCommentTag(context);
        ActivityLauncher.openForceLogin(curActivity);
        curActivity.finish();
    }

    /**
     * check the single login state with the server
     *
     * @param context
     */
    private void checkSingleLogin(final Context context) {
        singleMacPrefs = context.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        String singleMac = singleMacPrefs.getString("single_mac", "");
        // Sends the user id as a string together with the stored MAC, which is "" when none was
        // saved.
        Call<BaseModle<String>> singleLoginCall = ApiClient.getUserService().keepStatus("" + UserDao.getInstance().getUserId(true), singleMac);
        singleLoginCall.enqueue(new Callback<BaseModle<String>>() {
            @Override
            public void onResponse(Call<BaseModle<String>> call, Response<BaseModle<String>> response) {
                if (response.body() != null && response.body().getState() != 0) { //如果接口返回不成功就需要自动登出
                    showForceLogoutDialog(context);
                }
            }

            // Network failures are ignored, so no force-logout dialog appears when the server
            // cannot be reached.
            @Override
            public void onFailure(Call<BaseModle<String>> call, Throwable t) {
            }
        });
    }

    private void fetchTeacherComment(final Context context) {
        // Asks the server for the current user's alert messages; the praise dialog opens only when
        // the reply has styled or plain text.
        Call<BaseModle<DialogMessageEntity>> call = ApiClient.getMsjService().getAlterMassageList(UserDao.getInstance().getUserId(true));
        call.enqueue(new Callback<BaseModle<DialogMessageEntity>>() {
            @Override
            public void onResponse(Call<BaseModle<DialogMessageEntity>> call, Response<BaseModle<DialogMessageEntity>> response) {
                if (response.body() != null) {
                    DialogMessageEntity message = response.body().getResInfo();
                    if (message != null && message.getMassageStyleText() != null && message.getMassageStyleText().size() > 0) {
                        showTeacherPraiseDialog(context, message);
                    } else if (message != null && message.getMassageText() != null && message.getMassageText().size() > 0) {
                        showTeacherPraiseDialog(context, message);
                    }
                } else {
                    // A reply without a body shows the message-fetch failure string instead.
                    ToastUtil.showToast(context, context.getString(R.string.msj_getmessagefailed));
                }
            }

            @Override
            public void onFailure(Call<BaseModle<DialogMessageEntity>> call, Throwable t) {
                ToastUtil.showToast(context, "失败了");
            }
        });
    }

    /**
     * Kept per receiver instance; a non-null value blocks a second dialog of the same kind.
     */
    CustomViewDialog forceLogoutDialog;
    CustomViewDialog praiseDialog;
}
