/*
 * Builds and installs a hosts file. copyHostsTo copies the current system hosts to a path,
 * mergeHosts appends local or downloaded sources to a file, and applyHosts uses a bundled busybox
 * with root to write a file over /system/etc/hosts. Shell commands go through Shell.execCommand,
 * and paths are wrapped by quote so spaces or quotes in them stay one argument. Both listeners
 * receive a step number with each error.
 */
package com.velrinor.gohosts.hosts;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.velrinor.factory.util.CollectionUtil;
import com.velrinor.factory.util.CommonUtil;
import com.velrinor.factory.util.Shell;
import com.velrinor.factory.util.ShellLogger;
import com.velrinor.factory.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.List;

public class HostsUpdater {

    /**
     * For applyHosts, position is the failed step: 0 busybox setup, 1 remount, 3 copy.
     */
    public interface InstallListener {
        void onSuccess();
        void onError(int position, String error);
    }

    public interface MergeListener {
        void onSuccess();
        void onError(int position, String error);
    }

    /**
     * Appends every source's lines to hostsPath after turning URL sources into downloaded cache
     * files; the caller's list is changed in place, so it must be modifiable.
     */
    public static boolean mergeHosts(final Context context, final String hostsPath, List<String> sources, final MergeListener listener) {

        // A null or empty list counts as success and leaves hostsPath untouched.
        if(CollectionUtil.isEmpty(sources)) {
            listener.onSuccess();
            return true;
        }

        // Remote sources are downloaded first and replaced by their local copies
        try {
            for(int i=0;i<sources.size();i++)
            {
                String src = sources.get(i);
                // The "http" prefix also matches "https" URLs.
                if(src.startsWith("http"))
                {
                    // Each download gets its own file named by index, e.g. source 2 goes to
                    // cacheDir/mergehosts-2, so downloads do not overwrite one another.
                    String temp = context.getCacheDir().getAbsolutePath()+"/mergehosts-"+i;
                    if(FileDownloader.downloadFile(src, temp)) {
                        sources.set(i, temp);
                    } else {
                        ToastUtil.show(context,"源("+i+")下载失败，已跳过: "+src);
                        // Removing shifts later entries down, so i is decremented to visit the new
                        // entry at this index; with [a, url, b], removing index 1 leaves i at 1,
                        // which now holds b.
                        sources.remove(i--);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        FileWriter hosts = null;
        BufferedReader reader = null;
        try {
            try {
                // Opened in append mode, so existing content such as a copied system hosts file is
                // kept.
                hosts  = new FileWriter(hostsPath, true);
            } catch (Exception e) {
                listener.onError(0, e.getMessage());
                e.printStackTrace();
                return false;
            }
            try {
                for(String source : sources)
                {
                    // The line break before each source, and "\n" before each line, keep the last
                    // line of earlier content from running into the first line of the next source.
                    hosts.write("\r\n");
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(source)));
                    String line;
                    while ((line = reader.readLine()) != null)
                        hosts.write("\n" + line);
                    CommonUtil.closeQuietly(reader);
                }

                listener.onSuccess();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Closes the reader left open when a read fails part-way, as well as the writer.
            CommonUtil.closeQuietly(reader, hosts);
        }
    }

    /**
     * Success is judged only by cp's exit code; useRoot chooses whether the command runs with
     * root.
     */
    public static boolean copyHostsTo(final String path, boolean useRoot)
    {
        return Shell.execCommand("cp -f /system/etc/hosts "+quote(path), useRoot).exitCode == 0;
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads it as one word; a'b becomes 'a'\''b'.
     */
    private static String quote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Runs its steps in order: prepare busybox, remount /system writable, optionally back up,
     * copy, set permissions, flush DNS and remount read-only. An error stops at the first failing
     * required step.
     */
    public static boolean applyHosts(final Context context, final String hostsPath, final boolean useRoot, final InstallListener listener) {

        String busybox = context.getFilesDir().getAbsolutePath() + File.separator + "busybox";
        // The copy result is not checked here; a missing binary makes the chmod below fail, and
        // that reports step 0.
        AssetCopier.copyAsset(context.getAssets(), "busybox-arm", busybox);
        // Runs as root whatever useRoot is, as do all later commands in this method.
        Shell.CommandResult result = Shell.execCommand("chmod 777 "+quote(busybox), true);
        ShellLogger.log(result);
        if(result.exitCode != 0) {
            listener.onError(0, "安装busybox失败: "+result.errorMsg);
            return false;
        }

        // If busybox's mount fails, the system mount is tried; the error reported comes from the
        // busybox attempt.
        result = Shell.execCommand(quote(busybox)+" mount -o remount,rw /system", true);
        if(result.exitCode != 0) {
            if(Shell.execCommand("mount -o remount,rw /system", true).exitCode !=0) {
                listener.onError(1, "挂载/system分区失败: "+result.errorMsg);
                return false;
            }
        }

        if(useRoot) {
            String backPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GoHosts/bak";
            Shell.execCommand(quote(busybox)+" mkdir -p "+quote(backPath), true);
            // The backup name carries a timestamp to the second, so repeated installs keep
            // separate backups.
            Shell.execCommand(quote(busybox)+" cp -f /system/etc/hosts "+quote(backPath+"/hosts_"+new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(System.currentTimeMillis())), true);
        }

        // Copies with busybox first and falls back to the system cp, in the same way as the
        // remount.
        result = Shell.execCommand(quote(busybox)+" cp -rf "+quote(hostsPath)+" /system/etc/hosts", true);
        if(result.exitCode != 0) {
            if(Shell.execCommand("cp -rf "+quote(hostsPath)+" /system/etc/hosts", true).exitCode!=0) {
                listener.onError(3, "复制hosts文件出错: "+result.errorMsg);
                return false;
            }
        }

        Shell.execCommand("chmod 644 /system/etc/hosts", true);
        // API 20 and below use the older ndc flush syntax; newer releases use "flushnet default".
        String clearDNSCache = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH?"ndc resolver flushdefaultif":"ndc resolver flushnet default";
        result = Shell.execCommand(clearDNSCache, true);
        ShellLogger.log(result);
        // A failed DNS flush only shows a toast; the install still counts as successful.
        if(result.exitCode!=0)
            ToastUtil.show(context, "温馨提示：因系统限制，自动清理DNS缓存失败，建议您开关「飞行模式」或「重启设备」后再访问网络\n["+result.errorMsg+"]");

        // The read-only remount's result is ignored, and success is reported either way.
        Shell.execCommand(quote(busybox)+" mount -o remount,ro /system", true);
        listener.onSuccess();
        return true;
    }
}
