/*
 * Static helpers for converting dip values to pixels, for closing several streams while ignoring
 * failures, and for finding the smallest or largest of a list of Double values.
 */
package com.velrinor.factory.util;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtil {

    /**
     * dip转pix
     *
     * @param context 上下文
     * @param dipValue dip值
     * @return pix值
     */
    public static int dipToPx(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.0, 10.3 dip gives 20.6 + 0.5 = 21.1, so 21. A null context yields 0.
        return context == null? 0: (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 关闭IO
     *
     * @param closeables 可关闭的参数列表
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null)
            for (Closeable closeable : closeables) {
                // Each closeable is closed in its own try, so an IOException is printed and the
                // remaining ones still get closed.
                try {
                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * 获取最小值
     *
     * @param doubles 一组double数
     * @return 其中的最小数
     */
    public static double min(Object ... doubles) {
        // Every argument must be a Double or the cast throws, and at least one is required since
        // element 0 is read first. min(3.0, 1.5, 2.0) returns 1.5.
        double min = (Double) doubles[0];
        for (int i = 1; i < doubles.length; i++) {
            if ((Double) doubles[i] < min) {
                min = (Double) doubles[i];
            }
        }
        return min;
    }

    /**
     * 获取最大值
     *
     * @param doubles 一组double数
     * @return 其中的最大数
     */
    public static double max(Object... doubles) {
        double max = (Double) doubles[0];
        for (int i = 1; i < doubles.length; i++) {
            if ((Double) doubles[i] > max) {
                max = (Double) doubles[i];
            }
        }
        return max;
    }
}
