/*
 * Typed wrappers over PreferenceHelper for the user id, the chosen mode, the installed selection
 * and three string sets. Each set is flattened into one newline-joined string, and the mode is
 * kept as a string and parsed back on read.
 */
package com.velrinor.gohosts.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.velrinor.factory.preference.PreferenceHelper;
import com.velrinor.gohosts.model.entity.HostSelection;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The app's stored settings.
 */
public class PrefsStore extends PreferenceHelper {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_HOSTS_SRC_RECORD = "hosts_src_record";
    private static final String KEY_REMOTE_HOSTS_RECORD = "remote_hosts_record";
    private static final String KEY_INPUT_HISTORY = "input_history";
    private static final String KEY_MODE = "mode";

    public PrefsStore(Context context) {
        super(context);
    }

    public String getUserId() {
        return getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    /**
     * The source of modes 2 and 3: the chosen URLs, or the one local file.
     */
    public HashSet<String> getHostsSrcRecord() {
        return getSet(KEY_HOSTS_SRC_RECORD);
    }

    public void setHostsSrcRecord(HashSet<String> records) {
        putSet(KEY_HOSTS_SRC_RECORD, records);
    }

    /**
     * Every online source the user has added.
     */
    public HashSet<String> getRemoteHostsRecord() {
        return getSet(KEY_REMOTE_HOSTS_RECORD);
    }

    public void setRemoteHostsRecord(HashSet<String> records) {
        putSet(KEY_REMOTE_HOSTS_RECORD, records);
    }

    public HashSet<String> getInputHistory() {
        return getSet(KEY_INPUT_HISTORY);
    }

    public void setInputHistory(HashSet<String> history) {
        putSet(KEY_INPUT_HISTORY, history);
    }

    /**
     * 0 默认, 1 默认+去广告, 2 网络, 3 本地
     */
    public int getMode() {
        // Defaults to 0 when unset; a stored value that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(getString(KEY_MODE, "0"));
    }

    public void setMode(int mode) {
        putString(KEY_MODE, String.valueOf(mode));
    }

    /**
     * The installed hosts, null when nothing is installed.
     */
    public HostSelection getSelection() {
        return getObject(HostSelection.class);
    }

    public void setSelection(HostSelection selection) {
        if (selection == null) {
            // Null clears the stored selection instead of saving one, so getSelection returns null
            // afterwards.
            remove(HostSelection.class.getName());
        } else {
            putObject(selection);
        }
    }

    /**
     * A set is kept as lines of one string, so it comes back, as a new set, in the order it was
     * stored.
     */
    private HashSet<String> getSet(String key) {
        // Example: stored "a\nb" reads back as the set {a, b}; an entry that itself holds a
        // newline would read back as two entries.
        return new LinkedHashSet<>(Arrays.asList(TextUtils.split(getString(key, ""), "\n")));
    }

    private void putSet(String key, HashSet<String> values) {
        // Joins in the given set's iteration order, so a LinkedHashSet keeps its insertion order
        // through a round trip.
        putString(key, TextUtils.join("\n", values));
    }
}
