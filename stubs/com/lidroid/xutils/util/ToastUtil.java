// Stand-in for the ToastUtil the app imports from its xUtils 2 package (com.lidroid.xutils),
// not the real library: only what this app calls.
package com.lidroid.xutils.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast. */
public class ToastUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
