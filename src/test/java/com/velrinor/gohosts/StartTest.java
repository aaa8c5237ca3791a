package com.velrinor.gohosts;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchesMainScreenBound() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.a_main_btn_go, R.id.a_main_btn_sv_init, R.id.a_main_btn_sv_download,
                R.id.a_main_btn_sv_merge, R.id.a_main_btn_sv_install, R.id.a_main_tv_version_local, R.id.a_main_tv_version_server}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
        }
    }
}
