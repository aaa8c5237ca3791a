/*
 * Drives the main hosts screen: on first start it reads mode and installed selection from
 * PrefsStore and queries Bmob for the versions of a built-in source. startDownload and
 * restoreDefaultHosts each run on a new thread, report progress through updateProgress, write
 * files in the cache directory, call HostsUpdater, and post their final view changes through
 * mainHandler. mode, hostsList and latestHosts are touched by both the worker and the main thread;
 * cachedFiles holds the extra files merged into each install.
 */
package com.velrinor.gohosts.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.velrinor.factory.presenter.BasePresenter;
import com.velrinor.factory.util.CollectionUtil;
import com.velrinor.factory.util.CommonUtil;
import com.velrinor.factory.util.Shell;
import com.velrinor.gohosts.hosts.FileDownloader;
import com.velrinor.gohosts.hosts.HostsUpdater;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.model.entity.Hosts;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.view.HostsView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Chooses the hosts source and installs it. Installs run on their own thread in four stages: 0
 * root check, 1 download, 2 merge, 3 install. Each ends in clearAll, finishView or showHint, which
 * run on the main thread.
 */
public class MainPresenter extends BasePresenter<HostsView> {

    /**
     * Written to hosts_default by restoreDefaultHosts; the trailing newline ends the last entry.
     */
    private static final String DEFAULT_HOSTS = "127.0.0.1       localhost\n::1             ip6-localhost\n";

    private final PrefsStore store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Extra hosts files merged after the source in stage 2; they stay until clearCachedFiles, so
     * every later install merges them too.
     */
    private final List<String> cachedFiles = new ArrayList<>();

    private int mode;
    private HostSelection selection;
    private List<Hosts> hostsList;
    /**
     * The version that stage 1 downloads for modes 0 and 1; when it is null, chosenHosts queries
     * for the newest one.
     */
    private Hosts latestHosts;

    public MainPresenter(HostsView view) {
        super(view);
        store = new PrefsStore(view.getActivity());
    }

    /**
     * The layout is bound by now, so the screen gets its first state here.
     */
    @Override
    public void onFirstStart() {
        refreshState();
        loadHostsInfo();
    }

    public void refreshState() {
        // Re-reads both values from storage and shows the selection, so call it after the stored
        // values change elsewhere.
        mode = store.getMode();
        selection = store.getSelection();
        getHost().showSelection(selection);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        store.setMode(mode);
        // The cached versions belong to the old mode, so both are cleared and the next install or
        // loadHostsInfo queries again.
        hostsList = null;
        latestHosts = null;
    }

    public List<Hosts> getHostsList() {
        return hostsList;
    }

    /**
     * The given version is the one installed next.
     */
    public void setLatestHosts(Hosts hosts) {
        latestHosts = hosts;
        getHost().showHosts(hosts);
    }

    public void addSources(String[] sources) {
        cachedFiles.addAll(Arrays.asList(sources));
    }

    public List<String> getCachedFiles() {
        return cachedFiles;
    }

    public void clearCachedFiles() {
        cachedFiles.clear();
    }

    public void loadHostsInfo() {
        final HostsView view = getHost();
        // Modes 2 and 3 have no Bmob versions, so the stored source record is shown instead: URLs
        // for mode 2, the local path for mode 3, one per line.
        if (mode > 1) {
            String record = TextUtils.join("\n", store.getHostsSrcRecord());
            if (mode == 2) {
                view.showUrl(record);
            } else {
                view.showMessage(record);
            }
            view.setLoading(false);
            return;
        }
        view.hideProgress();
        findHosts(mode, new FindListener<Hosts>() {
            @Override
            public void done(List<Hosts> list, BmobException e) {
                if (e != null) {
                    view.showError(e, "Hosts 版本: 获取源版本信息失败, 请检查网络后重试");
                    return;
                }
                hostsList = list;
                // The query sorts by code descending, so element 0 is the newest; an empty result
                // leaves latestHosts null.
                latestHosts = CollectionUtil.isEmpty(list) ? null : list.get(0);
                view.showHosts(latestHosts);
                // The button offers an update when a newer version of the installed source is out.
                if (latestHosts != null && selection != null && selection.getIndex() == mode
                        && latestHosts.getCode() > selection.getState()) {
                    // Example: mode 0 installed at state 5 with a newest code of 6 calls
                    // updateHosts; a newest code of 5 only ends loading.
                    view.updateHosts(latestHosts);
                } else {
                    view.setLoading(false);
                }
            }
        });
    }

    /**
     * The versions of a built-in source, newest first.
     */
    private void findHosts(int mode, FindListener<Hosts> listener) {
        // Filters on the type column equal to mode and sorts by code descending; the listener is
        // called later, which is why chosenHosts waits on a latch.
        new BmobQuery<Hosts>().addWhereEqualTo("type", mode).order("-code").findObjects(listener);
    }

    public void startDownload(final boolean backup) {
        // showEmpty runs on the calling thread before the worker starts; everything in install
        // runs on the new thread.
        getHost().showEmpty();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the field mode when the thread runs, so the mode current at that moment is
                // the one installed.
                install(mode, backup);
            }
        }).start();
    }

    private void install(final int mode, boolean backup) {
        final HostsView view = getHost();
        Context context = view.getActivity();

        // A second argument of 1 starts a stage and 2 completes it, while fail passes 3; these
        // calls come from the worker thread.
        view.updateProgress(0, 1);
        if (!Shell.isRoot()) {
            fail(0, "未获取到Root权限");
            return;
        }
        view.updateProgress(0, 2);

        view.updateProgress(1, 1);
        // The download and the merge share this one cache file, and every install overwrites it.
        File file = new File(context.getCacheDir(), "hosts");
        // Only built-in modes need a version; for modes 2 and 3 hosts stays null, so the label
        // later records the install time.
        Hosts hosts = mode < 2 ? chosenHosts(mode) : null;
        if (!fetchHosts(mode, hosts, file)) {
            return;
        }
        view.updateProgress(1, 2);

        view.updateProgress(2, 1);
        // One listener serves both stages; error keeps the last message that HostsUpdater
        // reported.
        StageListener listener = new StageListener();
        // mergeHosts rewrites the list it is given.
        if (!HostsUpdater.mergeHosts(context, file.getPath(), new ArrayList<>(cachedFiles), listener)) {
            fail(2, listener.error == null ? "整合hosts失败" : listener.error);
            return;
        }
        view.updateProgress(2, 2);

        view.updateProgress(3, 1);
        if (!HostsUpdater.applyHosts(context, file.getPath(), backup, listener)) {
            fail(3, listener.error);
            return;
        }
        view.updateProgress(3, 2);

        // Built-in installs record the version code and its update time as the label; other modes
        // record only the current time and leave state unset.
        final HostSelection installed = new HostSelection(mode);
        if (hosts != null) {
            installed.setState(hosts.getCode());
            installed.setLabel(hosts.getUpdatedAt());
        } else {
            installed.setLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        // Saved from the worker thread before the post, so storage already holds the new selection
        // when the screen updates.
        store.setSelection(installed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                selection = installed;
                view.showSelection(installed);
                view.setLoading(false);
                view.clearAll();
            }
        });
    }

    /**
     * The chosen version, or, when none is loaded yet, the newest one.
     */
    private Hosts chosenHosts(int mode) {
        // Blocks the install thread until the query answers; after a failure or an empty result
        // latestHosts stays null, and stage 1 then fails.
        if (latestHosts == null) {
            final CountDownLatch loaded = new CountDownLatch(1);
            findHosts(mode, new FindListener<Hosts>() {
                @Override
                public void done(List<Hosts> list, BmobException e) {
                    if (e == null && CollectionUtil.isNotEmpty(list)) {
                        hostsList = list;
                        latestHosts = list.get(0);
                    }
                    loaded.countDown();
                }
            });
            try {
                loaded.await();
            } catch (InterruptedException e) {
                // An interrupt returns null, which fetchHosts turns into a stage 1 failure.
                return null;
            }
        }
        return latestHosts;
    }

    /**
     * Stage 1: the source's hosts into file. A local file is copied, so merging never writes into
     * it; the URLs of an online source together make the file.
     */
    private boolean fetchHosts(int mode, Hosts hosts, File file) {
        List<String> sources = new ArrayList<>();
        if (mode > 1) {
            // Mode 2 downloads every recorded URL in stored order; mode 3 uses only the first
            // entry, as a local path.
            sources.addAll(store.getHostsSrcRecord());
        } else if (hosts != null) {
            sources.add(hosts.getFile().getFileUrl());
        }
        // A built-in mode without a version and modes 2 and 3 without a source get different
        // messages.
        if (sources.isEmpty()) {
            fail(1, mode < 2 ? "获取源版本信息失败, 请重试" : "请指定源");
            return false;
        }
        if (mode == 3) {
            try {
                copy(new File(sources.get(0)), file, false);
                return true;
            } catch (IOException e) {
                fail(1, "读取本地hosts失败: " + e.getMessage());
                return false;
            }
        }
        // Each URL first lands in the .part file and is then copied into file, the first one
        // overwriting it and later ones appending. Example: two URLs give the first body, a
        // newline, the second body and a newline.
        File part = new File(file.getPath() + ".part");
        for (int i = 0; i < sources.size(); i++) {
            final String url = sources.get(i);
            try {
                if (!FileDownloader.downloadFile(url, part.getPath())) {
                    throw new IOException(url);
                }
                copy(part, file, i > 0);
            } catch (IOException e) {
                // Fails stage 1 directly instead of through fail, so the title can show the URL
                // while showHint gets null.
                getHost().updateProgress(1, 3);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The address goes through showTitle, which tells a polluted one.
                        getHost().showTitle("下载hosts失败: " + url);
                        getHost().showHint(null);
                    }
                });
                return false;
            }
        }
        return true;
    }

    private static void copy(File from, File to, boolean append) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to, append);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The newline after each copied file keeps the last line of one source from joining
            // the first line of the next.
            out.write('\n');
        } finally {
            CommonUtil.closeQuietly(in, out);
        }
    }

    /**
     * Marks the stage failed from the calling thread, then shows the message on the main thread.
     */
    private void fail(int stage, final String message) {
        getHost().updateProgress(stage, 3);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getHost().showHint(message);
            }
        });
    }

    /**
     * Installs the stock Android hosts and forgets the installed selection.
     */
    public void restoreDefaultHosts(final boolean backup) {
        final HostsView view = getHost();
        final Context context = view.getActivity();
        view.showEmpty();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getCacheDir(), "hosts_default");
                StageListener listener = new StageListener();
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(DEFAULT_HOSTS.getBytes());
                } catch (IOException e) {
                    // A write failure is kept as the listener's error, so the check below skips
                    // applyHosts and shows that error.
                    listener.onError(0, e.getMessage());
                } finally {
                    CommonUtil.closeQuietly(out);
                }
                // applyHosts runs only when the write succeeded; either failure posts the stored
                // error, which is null when applyHosts fails without reporting one.
                if (listener.error != null || !HostsUpdater.applyHosts(context, file.getPath(), backup, listener)) {
                    final String error = listener.error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showHint(error);
                        }
                    });
                    return;
                }
                // Forgets the installed selection, so loadHostsInfo offers no update against the
                // default hosts.
                store.setSelection(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        selection = null;
                        view.showSelection(null);
                        view.finishView();
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the error that HostsUpdater reports.
     */
    private static class StageListener implements HostsUpdater.InstallListener, HostsUpdater.MergeListener {

        private String error;

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int position, String error) {
            this.error = error;
        }
    }
}
