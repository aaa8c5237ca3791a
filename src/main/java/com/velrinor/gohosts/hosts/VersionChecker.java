/*
 * Offers an app update when the backend has a newer version. checkVersion fetches the Version with
 * the highest code, compares it on the UI thread with the installed version code, and shows a
 * dialog with the change log. Choosing update runs downloadApk, which saves the APK to the public
 * Downloads folder and hands that path to AppUtil.install once the download completes.
 */
package com.velrinor.gohosts.hosts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.FindListener;

import com.velrinor.factory.util.AppUtil;
import com.velrinor.gohosts.model.entity.Version;

import java.io.File;
import java.util.List;

public class VersionChecker {

    public static void checkVersion(final Activity activity) {
        // "-code" sorts by version code in descending order, so the limit of 1 returns the newest
        // release.
        new BmobQuery<Version>().order("-code").setLimit(1)
                .findObjects(new FindListener<Version>() {
                    @Override
                    public void done(List<Version> list, BmobException e) {
                        if(e == null && list != null && !list.isEmpty()) {
                            final Version ver = list.get(0);
                            // Moves the comparison and the dialog onto the activity's main thread,
                            // whichever thread the query callback runs on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Worked example: installed code 12 and newest code 13 shows
                                    // the dialog; equal or higher codes show nothing.
                                    if (AppUtil.getVersionCode(activity) < ver.getCode()) {
                                        new AlertDialog
                                                .Builder(activity)
                                                .setTitle("新版本提示")
                                                .setMessage(ver.getLog())
                                                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadApk(activity, ver);
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                        } else if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static void downloadApk(final Context context, final Version version) {
        // Named after the APK's own file name inside the external Downloads directory, so an
        // earlier file with that name is written over.
        final String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+Environment.DIRECTORY_DOWNLOADS+File.separator+version.getApk().getFilename();
        Toast.makeText(context, "开始下载, 请稍后...", Toast.LENGTH_LONG).show();
        version.getApk().download(new File(apkPath), new DownloadFileListener() {
            @Override
            public void onProgress(Integer value, long networkSpeed) {
            }
            @Override
            public void done(String savePath,BmobException e) {
                if(e==null){
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    // Installs from apkPath, the path chosen above, rather than from the savePath
                    // the callback reports.
                    AppUtil.install(context, apkPath);
                }else{
                    Toast.makeText(context, "下载异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
