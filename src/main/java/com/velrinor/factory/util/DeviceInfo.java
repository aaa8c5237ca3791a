/*
 * Reads the device maker and model from Build. getModel strips all whitespace, turning "AB 12"
 * into "AB12".
 */
package com.velrinor.factory.util;

import android.os.Build;

public class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        model = model != null ? model.trim().replaceAll("\\s*", "") : "";
        return model;
    }
}
