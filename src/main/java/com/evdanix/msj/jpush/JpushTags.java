/*
 * Keeps the device's JPush tags and alias in line with the logged-in user. resetPushTags clears
 * the tags and, when a user is alive, sets the alias "single_login_" plus the user id, e.g.
 * "single_login_42" for user 42; setTeacherCommentTag sets a single tag built from
 * "teacher_comment_" and the id, which the receiver matches with contains("teacher_comment"). Both
 * only log the result codes.
 */
package com.evdanix.msj.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvishew.xlog.XLog;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class JpushTags {
    /**
     * clear tags and set the single login alias
     *
     * @param context
     */
    public static void resetPushTags(final Context context) {
        //清空所有设定的标志
        JPushInterface.setTags(context, new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                XLog.Log.e("setTags", "i = " + responseCode);
            }
        });
        // Without a live user only the tags are cleared and no alias is set.
        if (UserDao.getInstance().hasAliveUser()) {
            JPushInterface.setAlias(context, "single_login_" + UserDao.getInstance().getUserId(true), new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                    XLog.Log.e("[MyReceiver]---tag设置" + responseCode + "s:" + alias, "");
                }
            });
        }
    }

    /**
     * set the teacher comment tag
     * <p/>
     * teacher_comment_ + user id
     *
     * @param context
     */
    public static void setTeacherCommentTag(final Context context) {
        Set<String> tags = new HashSet<String>();
        if ("release".equals("release")) {
            // Builds e.g. "teacher_comment_42" for user 42; setTags below sends this one-element
            // set.
            tags.add(StringUtils.join("teacher_comment_",(String.valueOf(UserDao.getInstance().getUserId(true)))));
        } else {
            tags.add(StringUtils.join("teacher_comment_",String.valueOf(UserDao.getInstance().getUserId(true)),"_dev"));
        }
        JPushInterface.setTags(context, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                XLog.Log.e("setTags", "i = " + responseCode);
            }
        });
    }
}
