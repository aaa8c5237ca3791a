/*
 * Launches MainActivity twice and checks what it shows. On fresh preferences it checks that the
 * screen's buttons and version labels exist, that a user id made of UID and digits is stored, that
 * write-storage permission is asked with request code 100, that the local label is hidden and that
 * the only shortcut is install_hosts. Mode, hosts source and an installed selection are then
 * written into PrefsStore. The second launch must keep the same user id, and its labels and
 * shortcuts must follow those stored values.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

public class StartTest extends AppTestBase {


    @Test
    public void startBindsTheScreenStoresTheUserAndShowsTheStoredState() {
        MainActivity first = launchMain();
        for (int id : new int[]{R.id.a_main_btn_go, R.id.a_main_btn_sv_init, R.id.a_main_btn_sv_download,
                R.id.a_main_btn_sv_merge, R.id.a_main_btn_sv_install, R.id.a_main_tv_version_local, R.id.a_main_tv_version_server}) {
            assertNotNull(first.findViewById(id));
        }
        PrefsStore store = new PrefsStore(app);
        String user = store.getUserId();
        // The id is the assertion's message, so a failed match prints the value it got.
        assertTrue(user, user.matches("UID\\d+"));
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(View.GONE, first.findViewById(R.id.a_main_tv_version_local).getVisibility());
        assertEquals(new TreeSet<>(Arrays.asList("install_hosts")), shortcuts());

        // These writes go straight to the store before the second launch, so that launch can only
        // learn them from the stored preferences.
        store.setMode(2);
        store.setHostsSrcRecord(new HashSet<>(Arrays.asList("http://s.example/hosts")));
        HostSelection installed = new HostSelection(2);
        installed.setLabel("2026-12-01 10:00:00");
        store.setSelection(installed);
        MainActivity second = launchMain();
        assertEquals(user, store.getUserId());
        assertEquals("网络源: http://s.example/hosts", text(second, R.id.a_main_tv_version_server));
        assertEquals("安装时间: 2026-12-01 10:00:00", text(second, R.id.a_main_tv_version_local));
        // The install shortcut must be gone and exactly these four must be published.
        assertEquals(new TreeSet<>(Arrays.asList("update_hosts", "recover_hosts", "share_hosts", "supprot")), shortcuts());
    }
}
