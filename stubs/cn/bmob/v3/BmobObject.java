/*
 * Stand-in for the Bmob SDK's BmobObject (the SDK is not served, and its cloud can't be had here).
 * Objects are saved by class into tables of this process, kept as JSON copies, so only save and
 * update change a table. Every listener is called on the main thread, as the SDK's are.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BmobObject {

    static final Gson GSON = new Gson();

    /**
     * Table name (the class's simple name) to its rows, objectId to JSON, in the order saved.
     */
    static final Map<String, LinkedHashMap<String, String>> TABLES = new HashMap<>();

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    static LinkedHashMap<String, String> table(Class<?> type) {
        LinkedHashMap<String, String> table = TABLES.get(type.getSimpleName());
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(type.getSimpleName(), table);
        }
        return table;
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Writes this object's row: a new one, or, for an update, over the saved one. Returns the
     * failure, if any.
     */
    private BmobException write(boolean update) {
        try {
            synchronized (TABLES) {
                LinkedHashMap<String, String> table = table(getClass());
                if (update && !table.containsKey(objectId)) {
                    throw new IllegalStateException("object not found: " + objectId);
                }
                updatedAt = now();
                if (!update) {
                    // The stub makes a random ten-character id from a UUID; the SDK gets its ids
                    // from its server.
                    objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                    createdAt = updatedAt;
                }
                table.put(objectId, GSON.toJson(this));
            }
            return null;
        } catch (RuntimeException e) {
            return new BmobException(e);
        }
    }

    public void save(final SaveListener<String> listener) {
        // The row is written here, before save returns, and only the listener waits for the main
        // looper, whereas the SDK writes over the network in the background.
        final BmobException e = write(false);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? objectId : null, e);
            }
        });
    }

    /**
     * Replaces the saved row of this object's objectId.
     */
    public void update(final UpdateListener listener) {
        final BmobException e = write(true);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
