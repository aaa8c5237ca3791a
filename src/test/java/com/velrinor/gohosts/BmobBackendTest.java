/*
 * Checks what the app reads from and writes to the Bmob backend. Each test seeds records with save
 * before launchMain, because MainActivity queries them at startup. It then checks the dialogs,
 * toasts and started intents that result, or queries records back with BmobQuery. Asynchronous
 * work is awaited with idle or waitFor before any assertion. Several tests launch a second time to
 * prove that answering a dialog on the first launch marked the record as read.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.velrinor.factory.util.DeviceInfo;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.model.entity.AlertUpdate;
import com.velrinor.gohosts.model.entity.Bulletin;
import com.velrinor.gohosts.model.entity.BulletinReadRecord;
import com.velrinor.gohosts.model.entity.FAQ;
import com.velrinor.gohosts.model.entity.Feedback;
import com.velrinor.gohosts.model.entity.Notify;
import com.velrinor.gohosts.model.entity.Version;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.ui.activity.FAQActivity;
import com.velrinor.gohosts.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app reads from and saves to the Bmob backend, here its stand-in in stubs/.
 */
public class BmobBackendTest extends AppTestBase {

    /**
     * The user id written into PrefsStore so that notify, bulletin-read and feedback records can
     * be matched to this user; "UID7" below is a different user whose records must not show.
     */
    private static final String USER = "UID42";

    /**
     * ShadowDialog keeps every dialog shown during the test, not only the open ones, so the count
     * is cumulative. That is why a count still at 1 after a second launch means the second launch
     * showed nothing.
     */
    private int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Code 1 equals the app's own version code (the feedback test asserts 1), so this record
        // must not raise an update dialog.
        Version same = new Version();
        same.setCode(1);
        same.setLog("当前版本");
        save(same);
        launchMain();
        assertEquals(0, dialogsShown());

        Version newer = new Version();
        newer.setCode(2);
        newer.setLog("修复若干问题");
        // The APK body served at "/app.apk" is "APK", so the downloaded file must hold exactly
        // those three characters.
        newer.setApk(new BmobFile("GoHosts-2.apk", serve("/app.apk", "APK")));
        save(newer);
        final MainActivity main = launchMain();
        // dialogTexts joins title and message with a newline, so the dialog shows this version's
        // log under its title.
        assertTrue(dialogTexts().contains("新版本提示\n修复若干问题"));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // The download lands in the Download folder of external storage under the BmobFile's name.
        final File apk = new File(Environment.getExternalStorageDirectory(), "Download/GoHosts-2.apk");
        // The download runs asynchronously, and its completion toast is the signal to continue.
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("APK", read(apk));
        // After the download the activity starts a VIEW intent with the package-archive MIME type
        // that points at the saved file.
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void unreadNotifyShowsOnceMarkedRead() throws Exception {
        // Set before launch so the startup query looks for this user's notifies only.
        new PrefsStore(app).setUserId(USER);
        Notify other = new Notify();
        other.setUserId("UID7");
        other.setTitle("别人的通知");
        save(other);
        Notify read = new Notify();
        read.setUserId(USER);
        read.setState("已读");
        read.setTitle("旧通知");
        save(read);
        Notify unread = new Notify();
        unread.setUserId(USER);
        unread.setTitle("新通知");
        // "-n" in stored content is shown as a line break: "第一行-n第二行" becomes "第一行\n第二行" in the
        // dialog.
        unread.setContent("第一行-n第二行");
        save(unread);

        launchMain();
        // Of the three records only the unread one for USER shows: the other user's record and the
        // one already marked "已读" are skipped.
        assertEquals(1, dialogsShown());
        assertTrue(dialogTexts().contains("新通知\n第一行\n第二行"));
        // The positive button marks the notify read, so the relaunch shows no new dialog and the
        // cumulative count stays at 1.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        launchMain();
        assertEquals(1, dialogsShown());
    }

    @Test
    public void newestBulletinShowsUntilRead() throws Exception {
        new PrefsStore(app).setUserId(USER);
        Bulletin old = new Bulletin();
        old.setId(1);
        old.setTitle("旧公告");
        save(old);
        // The read record refers to the old bulletin by objectId, which save assigns, so old must
        // be saved first.
        BulletinReadRecord record = new BulletinReadRecord();
        record.setUserId(USER);
        record.setBulletinId(old.getObjectId());
        record.setState("已读");
        save(record);
        Bulletin current = new Bulletin();
        current.setId(2);
        current.setTitle("新公告");
        save(current);
        // Id 3 is the highest but its state is "invalid", so the newest bulletin that may show is
        // id 2.
        Bulletin withdrawn = new Bulletin();
        withdrawn.setId(3);
        withdrawn.setTitle("撤回的公告");
        withdrawn.setState("invalid");
        save(withdrawn);

        launchMain();
        assertEquals(1, dialogsShown());
        assertTrue(dialogTexts().contains("新公告"));
        clickButton(DialogInterface.BUTTON_POSITIVE);
        launchMain();
        assertEquals(1, dialogsShown());
    }

    /**
     * Queries every Feedback with no filter; the listener's callback runs only during idle, so the
     * list is empty until then.
     */
    private List<Feedback> feedbacks() {
        final List<Feedback> found = new ArrayList<>();
        new BmobQuery<Feedback>().findObjects(new FindListener<Feedback>() {
            @Override
            public void done(List<Feedback> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    /**
     * Opens the feedback dialog from the menu, types into its only EditText and confirms.
     */
    private void sendFeedback(MainActivity main, String content) {
        clickMenu(main, "反馈");
        EditText input = find(dialog().getWindow().getDecorView(), EditText.class);
        input.setText(content);
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void feedbackIsSavedAndBlankDropped() throws Exception {
        new PrefsStore(app).setUserId(USER);
        MainActivity main = launchMain();
        // Content made only of spaces and newlines is dropped, so no Feedback record is saved.
        sendFeedback(main, "  \n ");
        assertTrue(feedbacks().isEmpty());

        sendFeedback(main, "无法安装");
        List<Feedback> saved = feedbacks();
        assertEquals(1, saved.size());
        Feedback feedback = saved.get(0);
        assertEquals(USER, feedback.getUserId());
        // Besides the content, the record carries user id, device model, SDK level and the app's
        // version code and name.
        assertEquals(DeviceInfo.getModel(), feedback.getDevice());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), feedback.getOsVersion());
        assertEquals(1, feedback.getAppVersionCode());
        assertEquals("1.0", feedback.getAppVersionName());
        assertEquals("无法安装", feedback.getContent());
        assertEquals("感谢您的反馈，开发者会尽快处理您的问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidHostsReportIsSaved() throws Exception {
        new PrefsStore(app).setUserId(USER);
        MainActivity main = launchMain();
        // The alert button opens a confirmation; its positive button saves an AlertUpdate and then
        // shows a thank-you dialog.
        main.findViewById(R.id.a_main_btn_alert).performClick();
        idle();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogTexts().contains("感谢您的提醒"));
        final List<AlertUpdate> found = new ArrayList<>();
        new BmobQuery<AlertUpdate>().findObjects(new FindListener<AlertUpdate>() {
            @Override
            public void done(List<AlertUpdate> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        assertEquals(1, found.size());
        // The device id is manufacturer and model joined with no separator, then "-" and the user
        // id.
        assertEquals(Build.MANUFACTURER + DeviceInfo.getModel() + "-" + USER, found.get(0).getDeviceId());
    }

    @Test
    public void faqPagesLoadAndRefresh() throws Exception {
        // Twenty-five records, so the first page holds 20 and the second page the remaining 5.
        for (int i = 1; i <= 25; i++) {
            FAQ faq = new FAQ();
            faq.setTitle("问题" + i);
            faq.setContent("回答" + i);
            save(faq);
        }
        MainActivity main = launchMain();
        clickMenu(main, "常见问题");
        Intent open = shadowOf(main).getNextStartedActivity();
        // Builds FAQActivity from the very intent MainActivity started, so any extras it sets are
        // kept.
        FAQActivity faqs = Robolectric.buildActivity(FAQActivity.class, open).setup().get();
        idle();
        RecyclerView rows = faqs.findViewById(R.id.a_faq_rv);
        assertEquals(20, rows.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) faqs.findViewById(R.id.a_faq_srl)).isRefreshing());
        String first = texts(rows.getChildAt(0));
        // A row shows the title, then an update line starting with a year beginning "20", then the
        // content with a trailing newline.
        assertTrue(first, first.startsWith("问题1\n更新于: 20"));
        assertTrue(first, first.endsWith("\n回答1\n"));

        // Scrolling to the last row of the first page loads the next one: 20 + 5 = 25.
        rows.scrollToPosition(19);
        waitFor(() -> rows.getAdapter().getItemCount() == 25);

        // A 26th record is added after both pages are loaded. A refresh reloads only the first
        // page, so the count drops back to 20 instead of rising to 26.
        FAQ later = new FAQ();
        later.setTitle("问题26");
        save(later);
        rows.scrollToPosition(0);
        idle();
        faqs.onRefresh();
        idle();
        assertEquals(20, rows.getAdapter().getItemCount());
    }
}
