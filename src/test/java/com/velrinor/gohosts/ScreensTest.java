/*
 * Drives MainActivity's menus and dialogs, ThanksActivity and ShortcutsActivity. It checks dialog
 * contents, PrefsStore records, toasts and started intents. Screens are opened with clickMenu and
 * clickItem, and views inside dialogs are found by searching the window's decor view. One helper
 * registers a fake browser with the package manager shadow, so that intents for other apps fail to
 * resolve and the app takes its fallback paths.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velrinor.factory.widget.LWebView;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.ui.activity.MainActivity;
import com.velrinor.gohosts.ui.activity.ShortcutsActivity;
import com.velrinor.gohosts.ui.activity.ThanksActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The screens and dialogs, driven from MainActivity's menus and buttons and from the shortcuts.
 */
public class ScreensTest extends AppTestBase {

    /**
     * Adds a URL through the add button in the source list's title; returns the completions offered.
     */
    private static int addSource(Dialog sources, String url) {
        // The add button is the last child of the row that holds the dialog's title.
        ViewGroup titleRow = (ViewGroup) sources.findViewById(R.id.alertTitle).getParent();
        titleRow.getChildAt(titleRow.getChildCount() - 1).performClick();
        idle();
        AutoCompleteTextView input = find(dialog().getWindow().getDecorView(), AutoCompleteTextView.class);
        // Counted before typing, so it reflects the input history stored by earlier additions.
        int completions = input.getAdapter().getCount();
        input.setText(url);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        return completions;
    }

    /**
     * Idles first so the list has redrawn after a removal before its child is fetched.
     */
    private static ViewGroup row(ListView list, int position) {
        idle();
        return (ViewGroup) list.getChildAt(position);
    }

    @Test
    public void onlineSourcesAreListedAddedAndChosen() throws Exception {
        PrefsStore store = new PrefsStore(app);
        store.setRemoteHostsRecord(new LinkedHashSet<>(Arrays.asList("http://old.example/hosts")));
        MainActivity main = launchMain();
        clickMenu(main, "指定源", "网络");
        Dialog sources = dialog();
        assertTrue(dialogTexts().contains("选择网络源"));
        assertEquals(0, addSource(sources, "http://a.example/hosts"));
        addSource(sources, "http://b.example/hosts");
        // History grows by one per addition: 2 completions before c, 3 before d.
        assertEquals(2, addSource(sources, "http://c.example/hosts"));
        assertEquals(3, addSource(sources, "http://d.example/hosts"));
        // History is capped at three: adding d drops the oldest entry, a.
        assertEquals(new LinkedHashSet<>(Arrays.asList("http://b.example/hosts", "http://c.example/hosts", "http://d.example/hosts")), store.getInputHistory());

        ListView list = find(sources.getWindow().getDecorView(), ListView.class);
        // Five rows: the recorded old URL plus a, b, c and d.
        assertEquals(5, list.getAdapter().getCount());
        row(list, 0).getChildAt(0).performClick();
        // Child 2 of a row removes it. Removing row 4 before row 3 keeps the second position valid
        // and drops d, then c.
        row(list, 4).getChildAt(2).performClick();
        row(list, 3).getChildAt(2).performClick();
        row(list, 2).getChildAt(0).performClick();
        assertEquals(3, list.getAdapter().getCount());
        // The removals also drop c and d from the remote record, leaving old, a and b.
        assertEquals(new LinkedHashSet<>(Arrays.asList("http://old.example/hosts", "http://a.example/hosts", "http://b.example/hosts")), store.getRemoteHostsRecord());

        ((android.support.v7.app.AlertDialog) sources).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming stores only a as the source and switches to mode 2.
        assertEquals(new LinkedHashSet<>(Arrays.asList("http://a.example/hosts")), store.getHostsSrcRecord());
        assertEquals(2, store.getMode());
        assertEquals("网络源: http://a.example/hosts", text(main, R.id.a_main_tv_version_server));
    }

    @Test
    public void localFileIsPickedFromFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File picked = write(new File(root, "a/b/hosts.txt"), "1.1.1.1 x.example\n");
        // The tree holds a/b/hosts.txt, a file z.txt and an empty folder y.
        write(new File(root, "z.txt"), "");
        new File(root, "y").mkdirs();
        MainActivity main = launchMain();

        clickMenu(main, "指定源", "本地");
        // Without storage permission the app asks with request code 2000 and leaves the mode at 0.
        assertEquals("请授予「读写手机存储」权限", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, new PrefsStore(app).getMode());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickMenu(main, "指定源", "本地");
        // The picker lists "..." for the parent first, then folders and files by name.
        assertEquals(Arrays.asList("...", "a", "y", "z.txt"), ((MaterialDialog) dialog()).getItems());
        // Going up with "..." from b returns to a, where b can be entered again.
        choose("a", "b", "...", "b");
        assertEquals(Arrays.asList("...", "hosts.txt"), ((MaterialDialog) dialog()).getItems());
        choose("hosts.txt");
        assertEquals(3, new PrefsStore(app).getMode());
        assertEquals("本地源: " + picked.getPath(), text(main, R.id.a_main_tv_version_server));

        // With the picker open, saving state and writing the Bundle to a Parcel must not throw, so
        // whatever the picker saves has to be parcelable.
        clickMenu(main, "指定源", "本地");
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        state.writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void thanksPageLoadsWithProgressAndOpensInBrowser() throws Exception {
        MainActivity main = launchMain();
        clickMenu(main, "鸣谢");
        Intent open = shadowOf(main).getNextStartedActivity();
        ThanksActivity thanks = Robolectric.buildActivity(ThanksActivity.class, open).setup().get();
        LWebView web = thanks.findViewById(R.id.a_thanks_webview);
        ProgressBar progress = thanks.findViewById(R.id.a_thanks_progressbar);
        assertEquals("http://gohosts.example:8080/GoHosts/thank.html", shadowOf((WebView) web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Progress below 100 shows the bar with that value; reaching 100 hides it.
        shadowOf((WebView) web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf((WebView) web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // This menu item opens the same page outside the app.
        shadowOf(thanks).clickMenuItem(2);
        assertEquals(Uri.parse("http://gohosts.example:8080/GoHosts/thank.html"), shadowOf(thanks).getNextStartedActivity().getData());

        // With two history entries, the first back press goes back in the page and the second
        // finishes the activity.
        shadowOf((WebView) web).pushEntryToHistory("http://gohosts.example:8080/GoHosts/thank.html");
        shadowOf((WebView) web).pushEntryToHistory("http://gohosts.example:8080/GoHosts/more.html");
        thanks.onBackPressed();
        assertEquals(1, shadowOf((WebView) web).getGoBackInvocations());
        assertFalse(thanks.isFinishing());
        thanks.onBackPressed();
        assertTrue(thanks.isFinishing());
    }

    /**
     * A browser, and no store or Alipay app.
     */
    private void onlyBrowserInstalled() {
        // Registers one activity for https VIEW intents. checkActivities(true) makes a start fail
        // when no activity matches, so the store and payment-app intents fall back.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void supportOpensWebListingAndDonateCopiesAccount() throws Exception {
        MainActivity main = launchMain();
        onlyBrowserInstalled();
        clickMenu(main, "支持一下");
        clickItem("评分");
        // The store app intent cannot resolve, so the web listing opens and a toast explains why.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.velrinor.go_hosts"), shadowOf(main).getNextStartedActivity().getData());
        assertEquals("您的没有安装 Google Play，已为您跳转至网页", ShadowToast.getTextOfLatestToast());

        clickMenu(main, "支持一下");
        clickItem("捐赠");
        Dialog donate = dialog();
        // The donate dialog spans the full screen width.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, donate.getWindow().getAttributes().width);
        donate.findViewById(R.id.d_donate_btn_ok).performClick();
        idle();
        // With no payment app the account is copied to the clipboard, and the dialog closes.
        assertEquals("donate@pay.example", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("未能跳转支付宝，已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(donate.isShowing());

        clickMenu(main, "支持一下");
        clickItem("捐赠");
        dialog().findViewById(R.id.d_donate_btn_paypal).performClick();
        idle();
        assertEquals(Uri.parse("https://paypal.me/example"), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Unlike the HostsTest helper, this one does not check how the manifest resolves the action.
     */
    private ShortcutsActivity shortcut(String action) {
        return Robolectric.buildActivity(ShortcutsActivity.class, new Intent(action)).setup().get();
    }

    @Test
    public void shareSupportAndUnknownShortcuts() throws Exception {
        ShortcutsActivity share = shortcut("com.velrinor.gohosts.shortcuts.hosts.share");
        assertTrue(share.isFinishing());
        // Share copies the hosts file to "hosts" in the external cache, then starts a chooser
        // wrapping a send intent whose stream is that copy.
        assertEquals(read(HostsTest.HOSTS), read(new File(share.getExternalCacheDir(), "hosts")));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(share.getExternalCacheDir(), "hosts")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        ShortcutsActivity support = shortcut("com.velrinor.gohosts.shortcuts.hosts.support");
        clickItem("捐赠");
        // The support shortcut stays open while the donate dialog is up and finishes once that
        // dialog is cancelled.
        assertFalse(support.isFinishing());
        dialog().findViewById(R.id.d_donate_btn_cancel).performClick();
        idle();
        assertTrue(support.isFinishing());

        ShortcutsActivity rate = shortcut("com.velrinor.gohosts.shortcuts.hosts.support");
        clickItem("评分");
        assertTrue(rate.isFinishing());
        // Rating from the shortcut targets the com.android.vending package directly.
        assertEquals("com.android.vending", shadowOf(rate).getNextStartedActivity().getPackage());

        // An action the activity does not know makes it finish at once.
        assertTrue(shortcut("com.velrinor.gohosts.shortcuts.hosts.unknown").isFinishing());
    }

    @Test
    public void menuKeyOpensTheMenu() {
        MainActivity main = launchMain();
        // The menu key is handled, returning true, and opens a popup whose five entries start with
        // "指定源".
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        idle();
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals("指定源", String.valueOf(items.getAdapter().getItem(0)));
        assertEquals(5, items.getAdapter().getCount());
    }
}
