/*
 * Shows text in a single shared Toast that is created once and reused, so each new message
 * replaces the one on screen. The work is posted to the main looper, so callers can use it from
 * any thread. A null context is ignored.
 */
package com.velrinor.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String msg) {
        showToast(context, msg, Gravity.BOTTOM);
    }

    public static void showToast(final Context context, final String text, final int gravity) {
        if (context == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        // The Toast is built with the first context passed in. Later calls only
                        // change its text.
                        toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                    }
                    toast.setText(text);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
