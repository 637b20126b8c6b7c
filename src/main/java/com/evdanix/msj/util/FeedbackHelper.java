/*
 * Prepares data for the feedback SDK. sendFeedbackLogs hands LogCollector the answer-cache
 * database name together with an identity. setFeedbackExtInfo attaches a nickname, and a user id
 * when known, through FeedbackAPI. Both use the username when UserDao finds a user and fall back
 * to the phone's device ID, which needs the phone-state permission on Android.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.evdanix.log.LogCollector;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.User;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 包名：com.evdanix.msj.util
 * 描述：意见反馈帮助类
 */

public class FeedbackHelper {
    /**
     * 发送反馈的日志文件
     */
    public static void sendFeedbackLogs(Context context) {
        ArrayList<String> cachDataBases = new ArrayList<>();
        //将答案缓存数据库加入反馈文件
        cachDataBases.add("msj_answer_cache.db");
        User user = UserDao.getInstance().findUser();
        // Falls back to the device ID only when no user exists; a found user's username is passed
        // even if it is empty.
        if (user != null) {
            LogCollector.getInstance().collect(cachDataBases, new StringBuffer(""), user.getUsername(), null, ".*native.*");
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            LogCollector.getInstance().collect(cachDataBases, new StringBuffer(""), tm.getDeviceId(), null, ".*native.*");
        }
    }

    /**
     * 设置反馈的相关信息
     */
    public static void setFeedbackExtInfo(Context context) {
        User user = UserDao.getInstance().findUser();
        try {
            JSONObject jsonObject = new JSONObject();
            // Here an empty username also triggers the device-ID fallback, and userid is set only
            // for a user with a name.
            if (user == null || TextUtils.isEmpty(user.getUsername())) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                jsonObject.put("nickname", tm.getDeviceId());
            } else {
                jsonObject.put("nickname", user.getUsername());
                jsonObject.put("userid", user.getId());
            }
            FeedbackAPI.setAppExtInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
