/*
 * Logs a shell command result at debug level under the tag Shell, using its string form.
 */
package com.velrinor.factory.util;

import android.util.Log;

public class ShellLogger {

    public static void log(Shell.CommandResult result) {
        Log.d("Shell", String.valueOf(result));
    }
}
