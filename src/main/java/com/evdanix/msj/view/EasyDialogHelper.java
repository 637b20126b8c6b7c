/*
 * Builds a ready-to-show EasyAlertDialog from a title, a message, two button labels and a
 * cancelable flag, and routes button clicks to a DialogCallback. An empty title or message hides
 * that part instead of setting its text. Null button labels fall back to the platform OK and
 * Cancel strings.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class EasyDialogHelper {

    public static EasyAlertDialog createSimpleDialog( Context context, CharSequence title, CharSequence message, boolean cancelable, DialogCallback callback  ) {
        // Passes null labels, so both buttons appear with the platform default texts.
        return createDialog(context, title, message, null, null, cancelable, callback);
    }

    public static EasyAlertDialog createDialog( Context context, CharSequence title, CharSequence message, final CharSequence positiveText, final CharSequence negativeText, boolean cancelable, final DialogCallback callback ) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        // Each listener dismisses the dialog before calling back, so the callback runs while the
        // dialog is already closing.
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        };
        View.OnClickListener negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        };
        if( TextUtils.isEmpty(title) ) {
            dialog.setTitleVisible(false);
        } else {
            dialog.setTitle(title);
        }
        if( TextUtils.isEmpty(message) ) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(message);
        }
        dialog.setPositiveButton(positiveText, positiveListener);
        // setNegativeButton always shows the negative button, so every dialog built here has two
        // buttons.
        dialog.setNegativeButton(negativeText, negativeListener);
        // 设置点击 Dialog 外部是否可关闭弹窗
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
}
