/*
 * Base for Robolectric tests. Each test starts with BmobObject's static TABLES map emptied, can
 * serve text from a loopback HTTP server that stops after the test, and drives dialogs, menus,
 * popups and file choosers by their visible labels. Every interaction ends by idling the main
 * looper, so posted work runs before the next assertion, and waitFor also gives background threads
 * time to finish.
 */
package com.velrinor.gohosts;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric with empty Bmob tables, and drives its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected HttpServer server;
    /**
     * Maps a path to its body; the server's thread reads it on each request.
     */
    protected final Map<String, String> served = new HashMap<>();

    @Before
    public void emptyTables() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reflection reaches BmobObject's static TABLES map, and clearing it stops records saved
        // by one test from showing up in the next.
        Field tables = BmobObject.class.getDeclaredField("TABLES");
        tables.setAccessible(true);
        ((Map<?, ?>) tables.get(null)).clear();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Serves the given path's text on loopback; returns its address.
     */
    protected String serve(String path, String body) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the server is created once per test and
            // reused by later serve calls.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String text = served.get(exchange.getRequestURI().getPath());
                    byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
                    // Unknown paths answer 404. A length of -1 means no body, so an empty text
                    // also goes out with status 200 and no body.
                    exchange.sendResponseHeaders(text == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                }
            });
            server.start();
        }
        // The handler looks paths up on each request, so a path can be added or replaced after the
        // server has started.
        served.put(path, body);
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    protected static void save(BmobObject object) {
        object.save(new SaveListener<String>() {
            @Override
            public void done(String result, BmobException e) {
            }
        });
        // The save result is ignored; idle runs whatever the save posted to the main looper.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the app's threads run until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of 20 ms, about 30 seconds, before the test fails.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected MainActivity launchMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, resume and visible; the extra idle runs
        // what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every text under the view, one per line.
     */
    protected static String texts(View view) {
        // A TextView, including subclasses such as Button, counts as one text and ends the search
        // on that branch.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    protected static void clickButton(int which) {
        Dialog dialog = dialog();
        // Handles both the support and the framework AlertDialog; any other dialog type fails the
        // cast.
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    protected static void clickItem(String label) {
        Dialog dialog = dialog();
        ListView list = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        clickRow(list, label);
    }

    private static void clickRow(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows may be MenuItems or plain items, compared by their title or by their string
            // form.
            String title = String.valueOf(item instanceof MenuItem ? ((MenuItem) item).getTitle() : item);
            // Bullets and surrounding spaces are stripped, so a row shown as "• Name" matches the
            // label "Name".
            if (title.replace("•", "").trim().equals(label)) {
                // With a null view, performItemClick calls the list's item listener with both
                // position and id set to i.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no row " + label);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match, the view itself included; null means no
        // match.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The ids of the published shortcuts.
     */
    protected Set<String> shortcuts() {
        Set<String> ids = new TreeSet<>();
        // Only dynamic shortcuts are listed; the TreeSet gives the ids sorted, so a test can
        // compare whole sets.
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Opens the main menu and follows the given labels through it.
     */
    protected static void clickMenu(Activity activity, String... labels) {
        activity.findViewById(R.id.a_main_btn_menu).performClick();
        idle();
        for (String label : labels) {
            // Each label is looked up in the newest popup, so a label that opens a submenu is
            // followed by its items.
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            clickRow(find(popup.getContentView(), ListView.class), label);
        }
    }

    /**
     * Picks the named rows of the open FileChooserDialog, one folder after another.
     */
    protected static void choose(String... names) {
        for (String name : names) {
            MaterialDialog dialog = (MaterialDialog) dialog();
            RecyclerView rows = dialog.getRecyclerView();
            // The rows are measured and laid out by hand at 480 by 2000, so the visible rows get
            // view holders before one is looked up.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            // Finds the row by its position in the dialog's item list; on failure, assertTrue
            // reports the missing name.
            int index = dialog.getItems().indexOf(name);
            assertTrue(name, index >= 0);
            // The dialog is fetched again on each round, since a click can bring up a new one.
            rows.findViewHolderForAdapterPosition(index).itemView.performClick();
            idle();
        }
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    protected static File write(File file, String text) throws IOException {
        // Creates any missing parent folders first and overwrites an existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
