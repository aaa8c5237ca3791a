/*
 * Provides an Application base that builds a set of external-storage directory paths under a
 * folder named from getAppName. On creation it finds which process it runs in and calls either
 * onMainProcessCreate or onSubProcessCreate. Subclasses override those two hooks and getAppName.
 */
package com.velrinor.factory.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.velrinor.factory.util.StringUtil;

import java.io.File;

/**
 * APPLICATION Base
 */
public class BaseApplication extends Application {
    public String appName;
    public String externalRootDir;
    public String tempDir;
    public String audioDir;
    public String imageDir;
    public String videoDir;
    public String galleryDir;
    public String updateDir;
    private static BaseApplication instance;
    private BaseApplication application;

    public String getAppName() {
        return "APPNAME";
    }

    /**
     * getAppName runs here, before any subclass field initializers, so an override must not rely
     * on subclass fields. The paths are only strings, and no directories are created.
     */
    public BaseApplication() {
        appName = getAppName();
        externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + StringUtil.capitalize(appName);
        tempDir = externalRootDir + File.separator + "Temp";
        audioDir = tempDir + File.separator + "audios";
        imageDir = tempDir + File.separator + "images";
        videoDir = tempDir + File.separator + "videos";
        galleryDir = externalRootDir + File.separator + "Images";
        updateDir = tempDir + File.separator + "Update";
    }

    public String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Scans the running processes for this pid. It returns an empty string when none matches.
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }

    public void onSubProcessCreate(String processName) {
    }

    public void onMainProcessCreate() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        instance = this;
        String processName = getProcessName(this);
        // The main process carries the package name. Any other name, including the empty string
        // when no match was found, goes to onSubProcessCreate.
        if (processName.equals(getPackageName())) {
            onMainProcessCreate();
        } else {
            onSubProcessCreate(processName == null ? "" : processName);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
