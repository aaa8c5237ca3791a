/*
 * Unit-tests the factory library classes that the app carries, each on its own: preferences,
 * fragment state propagation, view property helpers, activity stack positions, application
 * startup, a header-aware adapter and shell output capture. Nested subclasses record the callbacks
 * the library delivers so that the tests can assert on them.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cynoza.view.ViewPropertyCompat;
import com.velrinor.factory.ResourceIds;
import com.velrinor.factory.activity.StackAwareActivity;
import com.velrinor.factory.adapter.HeaderFooterRecyclerAdapter;
import com.velrinor.factory.app.BaseApplication;
import com.velrinor.factory.preference.PreferenceHelper;
import com.velrinor.factory.ui.FixedSizeFragment;
import com.velrinor.factory.util.Shell;
import com.velrinor.factory.util.StringUtil;
import com.velrinor.gohosts.model.entity.HostSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The library parts that the app carries.
 */
public class LibraryPartsTest extends AppTestBase {

    @Test
    public void preferencesMarkFirstRunAndKeepOneObjectPerClass() {
        // The first call reports a first run and marks it, so the second call returns false.
        assertTrue(PreferenceHelper.checkAndMarkFirstRun(app));
        assertFalse(PreferenceHelper.checkAndMarkFirstRun(app));
        PreferenceHelper prefs = new PreferenceHelper(app, "objects");
        // Objects are stored one per class, so the second HostSelection replaces the first and
        // index 3 is read back.
        prefs.putObject(new HostSelection(1));
        prefs.putObject(new HostSelection(3));
        assertEquals(3, prefs.getObject(HostSelection.class).getIndex());
    }

    /**
     * Records the state passed down. Its view is a bare button with the btn_back id, which the
     * test below shows finishing the activity when clicked.
     */
    public static class Screen extends FixedSizeFragment {
        int state = -1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Button back = new Button(inflater.getContext());
            back.setId(ResourceIds.Id.btn_back);
            return back;
        }

        @Override
        public void propagateState(int state) {
            this.state = state;
            // The super call forwards the state to child fragments; the child's assert depends on
            // it.
            super.propagateState(state);
        }
    }

    @Test
    public void fixedSizeFragmentPassesStateOnAndItsBackButtonFinishes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen parent = new Screen();
        Screen child = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
        // The child has no container, so the parent's view stays the back button.
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        parent.propagateState(7);
        assertEquals(7, child.state);
        parent.getView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewPropertiesReachTheView() {
        View view = new View(app);
        // The scale values are read straight off the View, proving the helper writes through to
        // it.
        ViewPropertyCompat.setAlpha(view, 0.5f);
        ViewPropertyCompat.setTranslationY(view, 12f);
        ViewPropertyCompat.setScaleX(view, 2f);
        ViewPropertyCompat.setScaleY(view, 3f);
        assertEquals(0.5f, ViewPropertyCompat.getAlpha(view), 0f);
        assertEquals(12f, ViewPropertyCompat.getTranslationY(view), 0f);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(3f, view.getScaleY(), 0f);
    }

    public static class Tracked extends StackAwareActivity {
        /**
         * Volatile because the test polls it from waitFor.
         */
        volatile int position = -1;

        @Override
        public void onStackPositionChanged(int position) {
            this.position = position;
        }
    }

    @Test
    public void activitiesHearTheirDistanceFromTheTop() throws Exception {
        final Tracked first = Robolectric.buildActivity(Tracked.class).setup().get();
        ActivityController<Tracked> second = Robolectric.buildActivity(Tracked.class).setup();
        final Tracked top = second.get();
        // Positions count from the top: the newest activity is 0 and the one below it is 1.
        // Destroying the top moves first to 0.
        waitFor(() -> first.position == 1 && top.position == 0);
        second.destroy();
        waitFor(() -> first.position == 0);
    }

    public static class RecordingApplication extends BaseApplication {
        boolean mainStarted;

        @Override
        public void onMainProcessCreate() {
            mainStarted = true;
        }
    }

    /**
     * Makes Robolectric create RecordingApplication as the app, so its startup hook runs before
     * the test.
     */
    @Test
    @Config(application = RecordingApplication.class)
    public void applicationStartsAsMainProcessWithItsFolders() {
        RecordingApplication application = (RecordingApplication) RuntimeEnvironment.getApplication();
        assertTrue(application.mainStarted);
        // The update folder is "APPNAME/Temp/Update" under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "APPNAME/Temp/Update").getPath(), application.updateDir);
        assertEquals("Go", StringUtil.capitalize("go"));
        // A first character that is not a letter is left unchanged.
        assertEquals("+go", StringUtil.capitalize("+go"));
    }

    @Test
    public void headerRowIsLaidOutByTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HeaderFooterRecyclerAdapter<String> adapter = new HeaderFooterRecyclerAdapter<String>(activity) {
            @Override
            protected int getItemLayoutId(int type) {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void convert(ItemHolder holder, int position, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        TextView header = new TextView(activity);
        // The header takes adapter position 0 and the items take 1 and 2, which makes three rows.
        adapter.getHeaderViews().add(header);
        adapter.addItems(Arrays.asList("a", "b"));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measured and laid out by hand so the list creates its rows without waiting for a real
        // frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        // The header view is placed inside the row view at position 0.
        assertSame(list.getLayoutManager().findViewByPosition(0), header.getParent());
        // A holder made ahead of need, as the list's prefetch does, is not yet one of its rows.
        adapter.createViewHolder(list, adapter.TYPE_HEADER);
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void shellReadsOutputLargerThanAPipe() throws Exception {
        // Writes 100000 'e' characters to stderr and 100000 'o' characters to stdout, each more
        // than a typical pipe buffer holds. The command can finish only if both streams are read
        // while it runs.
        FutureTask<Shell.CommandResult> run = new FutureTask<>(() -> Shell.execCommand(
                "head -c 100000 /dev/zero | tr '\\0' e >&2; head -c 100000 /dev/zero | tr '\\0' o", false));
        Thread thread = new Thread(run);
        // Runs on a daemon thread with a 30-second limit, so a hang fails the test and does not
        // stop the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
        Shell.CommandResult result = run.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        assertEquals(100000, result.successMsg.length());
        assertEquals(100000, result.errorMsg.length());
    }
}
