/*
 * Drives installing and restoring /system/etc/hosts through MainActivity and ShortcutsActivity on
 * a rooted device that the shell scripts emulate. Tests seed Hosts records with saveHosts, then
 * launch, and call install, which taps the go button, answers the backup prompt and waits for the
 * run to end. Four StateViews (init, download, merge, install) report progress; the asserts treat
 * 2 as done and 3 as failed. Results are checked in the hosts file, the backup folder, PrefsStore,
 * the version labels and the published shortcuts.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import cn.bmob.v3.datatype.BmobFile;

import com.velrinor.factory.util.DeviceInfo;
import com.velrinor.factory.util.Shell;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.hosts.FileDownloader;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.model.entity.Hosts;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.ui.activity.MainActivity;
import com.velrinor.gohosts.ui.activity.ShortcutsActivity;
import com.velrinor.gohosts.ui.widget.StateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

/**
 * Installing and restoring hosts on the rooted-device stand-in (stubs/rooted-device.sh).
 */
public class HostsTest extends AppTestBase {

    /**
     * The file every install writes and every restore resets; tests read it back directly.
     */
    static final File HOSTS = new File("/system/etc/hosts");
    /**
     * The content a restore must leave behind.
     */
    static final String STOCK = "127.0.0.1       localhost\n::1             ip6-localhost\n";
    /**
     * The stage views in pipeline order; install stops waiting as soon as any of them reaches 3.
     */
    static final int[] STAGES = {R.id.a_main_btn_sv_init, R.id.a_main_btn_sv_download, R.id.a_main_btn_sv_merge, R.id.a_main_btn_sv_install};

    /**
     * Builds a Hosts record whose file is served at a path unique to type and code, so type 1 code
     * 3 is served at "/hosts1-3". The description's "-n" is shown as a line break (see the
     * version-line assert).
     */
    private Hosts saveHosts(int type, int code, String body) throws Exception {
        Hosts hosts = new Hosts();
        hosts.setType(type);
        hosts.setCode(code);
        hosts.setDescription("第" + code + "版-n说明");
        hosts.setFile(new BmobFile("hosts", serve("/hosts" + type + "-" + code, body)));
        save(hosts);
        return hosts;
    }

    private static int state(Activity activity, int id) {
        return ((StateView) activity.findViewById(id)).getState();
    }

    /**
     * The button passed in answers the prompt shown after go: positive made one backup in
     * installsNewestWithBackup, negative made none in the history test.
     */
    private void install(final MainActivity main, int which) throws Exception {
        main.findViewById(R.id.a_main_btn_go).performClick();
        idle();
        clickButton(which);
        // Ends on the first failed stage, so failure tests return at once. Success needs the
        // install stage at 2 and the completion dialog.
        waitFor(() -> {
            for (int stage : STAGES) if (state(main, stage) == 3) return true;
            return state(main, R.id.a_main_btn_sv_install) == 2 && dialogTexts().contains("安装完成");
        });
    }


    @Test
    public void builtInSourceShowsItsNewestVersion() throws Exception {
        // Type 1 records belong to the source chosen as "默认+去广告" (mode 1); code 3 is the newest of
        // them.
        saveHosts(1, 1, "1.1.1.1 ad.example\n");
        final Hosts newest = saveHosts(1, 3, "3.3.3.3 ad.example\n");
        final MainActivity main = launchMain();

        clickMenu(main, "指定源", "默认+去广告");
        waitFor(() -> text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 3/"));
        // The version line is code/updatedAt, then the description, with "-n" turned into "\n".
        assertEquals("Hosts 版本: 3/" + newest.getUpdatedAt() + " 第3版\n说明", text(main, R.id.a_main_tv_version_server));
        assertEquals(1, new PrefsStore(app).getMode());

        // Mode 0 has no versions.
        clickMenu(main, "指定源", "默认");
        waitFor(() -> text(main, R.id.a_main_tv_version_server).equals("Hosts 版本: 获取源版本信息失败, 请重试"));
        assertEquals(0, new PrefsStore(app).getMode());

        // With no history to list, tapping the version line loads the versions again.
        saveHosts(0, 5, "5.5.5.5 five.example\n");
        main.findViewById(R.id.a_main_tv_version_server).performClick();
        waitFor(() -> text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 5/"));
    }

    @Test
    public void installsNewestWithBackup() throws Exception {
        saveHosts(0, 1, "1.1.1.1 one.example\n");
        Hosts newest = saveHosts(0, 2, "2.2.2.2 two.example\n");
        final MainActivity main = launchMain();
        waitFor(() -> text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 2/"));
        // Read before installing, to compare against the backup later.
        String before = read(HOSTS);

        install(main, DialogInterface.BUTTON_POSITIVE);

        assertTrue(dialogTexts().contains("安装完成"));
        for (int stage : STAGES) assertEquals(2, state(main, stage));
        assertEquals("2.2.2.2 two.example\n\n", read(HOSTS));
        // The positive answer made exactly one backup under GoHosts/bak, holding the file as it
        // was before.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "GoHosts/bak").listFiles();
        assertEquals(1, backups.length);
        assertEquals(before, read(backups[0]));
        // The installed selection is recorded as index 0 with state 2.
        HostSelection selection = new PrefsStore(app).getSelection();
        assertEquals(0, selection.getIndex());
        assertEquals(2, selection.getState());
        assertEquals("已安装版本: 2/" + newest.getUpdatedAt(), text(main, R.id.a_main_tv_version_local));
        assertEquals("一键安装 HOSTS", text(main, R.id.a_main_btn_go));
        // After an install the shortcut set switches from install_hosts to these four ids.
        assertEquals(new TreeSet<>(Arrays.asList("update_hosts", "recover_hosts", "share_hosts", "supprot")), shortcuts());
    }

    @Test
    public void historyVersionIsInstalledAndNewerOneOffered() throws Exception {
        Hosts old = saveHosts(0, 1, "1.1.1.1 one.example\n");
        saveHosts(0, 2, "2.2.2.2 two.example\n");
        final MainActivity main = launchMain();
        waitFor(() -> text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 2/"));

        // With versions loaded, tapping the version line lists them in a "历史版本" dialog, labelled
        // code/updatedAt.
        main.findViewById(R.id.a_main_tv_version_server).performClick();
        idle();
        assertTrue(dialogTexts().contains("历史版本"));
        clickItem("1/" + old.getUpdatedAt());
        assertTrue(text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 1/"));
        install(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.1.1.1 one.example\n\n", read(HOSTS));
        // A negative answer to the prompt creates no backup folder at all.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GoHosts/bak").exists());

        // On the next start version 2 is newer than the installed one: the button offers it.
        final MainActivity next = launchMain();
        waitFor(() -> text(next, R.id.a_main_btn_go).equals("更新 HOSTS"));
    }

    @Test
    public void mergedSourcesAreAppendedUntilCleared() throws Exception {
        // Granted first, so choosing a local file opens the picker instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        saveHosts(0, 2, "2.2.2.2 two.example\n");
        write(new File(Environment.getExternalStorageDirectory(), "merge.txt"), "6.6.6.6 local.example\n");
        PrefsStore store = new PrefsStore(app);
        // An online merge URL is already recorded; choosing "网络" and confirming adds it.
        store.setRemoteHostsRecord(new HashSet<>(Arrays.asList(serve("/merge", "7.7.7.7 online.example\n"))));
        final MainActivity main = launchMain();
        waitFor(() -> text(main, R.id.a_main_tv_version_server).startsWith("Hosts 版本: 2/"));

        main.findViewById(R.id.a_main_btn_tv_addhosts).performClick();
        idle();
        clickItem("本地");
        choose("merge.txt");
        // The merge label counts the chosen merge sources: 1 after the local file, 2 after the
        // online one.
        assertEquals("整合hosts (1)", text(main, R.id.a_main_btn_tv_merge));
        main.findViewById(R.id.a_main_btn_tv_addhosts).performClick();
        idle();
        clickItem("网络");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("整合hosts (2)", text(main, R.id.a_main_btn_tv_merge));
        // Adding merge sources leaves the main source mode at 0.
        assertEquals(0, store.getMode());

        install(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2.2.2.2 two.example\n\n\r\n\n6.6.6.6 local.example\r\n\n7.7.7.7 online.example", read(HOSTS));
        // Merge choices survive an install.
        assertEquals("整合hosts (2)", text(main, R.id.a_main_btn_tv_merge));

        // Tapping the merge label clears the choices, so the next install writes only the main
        // body.
        main.findViewById(R.id.a_main_btn_tv_merge).performClick();
        idle();
        assertEquals("整合hosts (0)", text(main, R.id.a_main_btn_tv_merge));
        install(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2.2.2.2 two.example\n\n", read(HOSTS));
    }

    @Test
    public void onlineUrlsTogetherMakeTheHostsAndLocalFileStaysUnwritten() throws Exception {
        PrefsStore store = new PrefsStore(app);
        // Mode 2 installs every URL in the source record; the LinkedHashSet keeps a before b, so
        // the bodies are concatenated in that order.
        store.setMode(2);
        store.setHostsSrcRecord(new LinkedHashSet<>(Arrays.asList(serve("/a", "1.0.0.1 a.example\n"), serve("/b", "1.0.0.2 b.example\n"))));
        final MainActivity main = launchMain();
        install(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.0.0.1 a.example\n\n1.0.0.2 b.example\n\n", read(HOSTS));
        // Sources without version codes show the install time on the local version line instead.
        assertTrue(text(main, R.id.a_main_tv_version_local).startsWith("安装时间: 20"));

        File local = write(new File(Environment.getExternalStorageDirectory(), "my_hosts"), "9.9.9.9 mine.example\n");
        // Mode 3 uses a file path as the main source; the version line shows that path.
        store.setMode(3);
        store.setHostsSrcRecord(new HashSet<>(Arrays.asList(local.getPath())));
        store.setRemoteHostsRecord(new HashSet<>(Arrays.asList(serve("/merge", "7.7.7.7 online.example\n"))));
        final MainActivity second = launchMain();
        assertEquals("本地源: " + local.getPath(), text(second, R.id.a_main_tv_version_server));
        second.findViewById(R.id.a_main_btn_tv_addhosts).performClick();
        idle();
        clickItem("网络");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        install(second, DialogInterface.BUTTON_NEGATIVE);
        // The local file and the online merge combine as in the merge test, but the local file
        // itself is left as written (next assert).
        assertEquals("9.9.9.9 mine.example\n\n\r\n\n7.7.7.7 online.example", read(HOSTS));
        assertEquals("9.9.9.9 mine.example\n", read(local));
    }

    @Test
    public void restoresStockHosts() throws Exception {
        // Puts non-stock content in the hosts file as root, remounting /system read-write and then
        // read-only again.
        Shell.execCommand("mount -o remount,rw /system; echo '1.2.3.4 x.example' > /system/etc/hosts; mount -o remount,ro /system", true);
        // A recorded selection makes the local version line visible before the restore.
        HostSelection installed = new HostSelection(2);
        installed.setLabel("2026-12-01 10:00:00");
        new PrefsStore(app).setSelection(installed);
        final MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.a_main_tv_version_local).getVisibility());

        main.findViewById(R.id.a_main_btn_default).performClick();
        idle();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "已恢复至默认hosts".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(STOCK, read(HOSTS));
        // The restore clears the selection, hides the version line and returns the shortcuts to
        // install_hosts alone.
        assertNull(new PrefsStore(app).getSelection());
        assertEquals(View.GONE, main.findViewById(R.id.a_main_tv_version_local).getVisibility());
        assertEquals(Collections.singleton("install_hosts"), shortcuts());
    }

    @Test
    public void withoutRootInitFailsAndOffersSearch() throws Exception {
        // While this file exists in the ROOTED_DEVICE folder, root is refused. The finally block
        // deletes it so later tests get root again.
        File unrooted = new File(System.getenv("ROOTED_DEVICE"), "unrooted");
        write(unrooted, "");
        try {
            saveHosts(0, 2, "2.2.2.2 two.example\n");
            String before = read(HOSTS);
            final MainActivity main = launchMain();
            install(main, DialogInterface.BUTTON_NEGATIVE);
            // Init failed (3) and download never started (0).
            assertEquals(3, state(main, R.id.a_main_btn_sv_init));
            assertEquals(0, state(main, R.id.a_main_btn_sv_download));
            assertTrue(dialogTexts().contains("程序未获取到Root权限"));
            // The negative button of the root dialog opens a web search for the device model plus
            // " root".
            clickButton(DialogInterface.BUTTON_NEGATIVE);
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals("https://m.baidu.com/s?word=" + DeviceInfo.getModel() + " root", search.getData().toString());
            assertEquals(before, read(HOSTS));
        } finally {
            unrooted.delete();
        }
    }

    @Test
    public void unreachableSourceFailsDownload() throws Exception {
        PrefsStore store = new PrefsStore(app);
        store.setMode(2);
        // Nothing listens on port 1 of localhost, so init succeeds and download fails with a toast
        // naming the URL.
        store.setHostsSrcRecord(new HashSet<>(Arrays.asList("http://localhost:1/hosts")));
        final MainActivity main = launchMain();
        install(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, state(main, R.id.a_main_btn_sv_init));
        assertEquals(3, state(main, R.id.a_main_btn_sv_download));
        assertEquals("下载hosts失败: http://localhost:1/hosts", ShadowToast.getTextOfLatestToast());
        // Writing 5000 characters to /dev/full fails, and downloadFile reports that as false.
        assertFalse(FileDownloader.downloadFile(serve("/full", new String(new char[5000])), "/dev/full"));
    }

    /**
     * First checks that the manifest routes the action to ShortcutsActivity, then launches it with
     * that intent.
     */
    private ShortcutsActivity shortcut(String action) {
        Intent intent = new Intent(action);
        assertEquals(ShortcutsActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ShortcutsActivity.class, intent).setup().get();
    }

    @Test
    public void installAndRecoverShortcutsRunOnTheirOwn() throws Exception {
        saveHosts(0, 2, "2.2.2.2 two.example\n");
        // The install shortcut runs the whole install without MainActivity and finishes itself
        // afterwards.
        final ShortcutsActivity install = shortcut("com.velrinor.gohosts.shortcuts.hosts.install");
        waitFor(install::isFinishing);
        assertEquals("Hosts安装完成.", ShadowToast.getTextOfLatestToast());
        assertEquals("2.2.2.2 two.example\n\n", read(HOSTS));
        assertEquals(new TreeSet<>(Arrays.asList("update_hosts", "recover_hosts", "share_hosts", "supprot")), shortcuts());

        final ShortcutsActivity recover = shortcut("com.velrinor.gohosts.shortcuts.hosts.recover");
        waitFor(recover::isFinishing);
        assertEquals("已恢复至默认hosts", ShadowToast.getTextOfLatestToast());
        assertEquals(STOCK, read(HOSTS));
        assertEquals(Collections.singleton("install_hosts"), shortcuts());
    }
}
