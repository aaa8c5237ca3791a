/*
 * Stand-in for the Bmob SDK's BmobQuery: finds in the tables that BmobObject keeps in this
 * process. The table is the one of the listener's type argument.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BmobQuery<T> {

    private final List<String> keys = new ArrayList<>();
    /**
     * For each key: the values a row may hold, and whether it must hold one of them or none.
     */
    private final List<List<JsonElement>> values = new ArrayList<>();
    private final List<Boolean> wanted = new ArrayList<>();
    private String order;
    private int skip;
    private int limit = 100;

    private BmobQuery<T> where(String key, Collection<?> accepted, boolean wanted) {
        List<JsonElement> elements = new ArrayList<>();
        for (Object value : accepted) {
            elements.add(BmobObject.GSON.toJsonTree(value));
        }
        keys.add(key);
        values.add(elements);
        this.wanted.add(wanted);
        return this;
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, Collections.singletonList(value), true);
    }

    public BmobQuery<T> addWhereNotEqualTo(String key, Object value) {
        return where(key, Collections.singletonList(value), false);
    }

    public BmobQuery<T> addWhereContainedIn(String key, Collection<?> values) {
        return where(key, values, true);
    }

    /**
     * "field" sorts ascending, "-field" descending.
     */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    private static JsonElement field(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null ? com.google.gson.JsonNull.INSTANCE : value;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonNull() || b.isJsonNull()) {
            return (a.isJsonNull() ? 0 : 1) - (b.isJsonNull() ? 0 : 1);
        }
        JsonPrimitive pa = a.getAsJsonPrimitive(), pb = b.getAsJsonPrimitive();
        if (pa.isNumber() && pb.isNumber()) {
            return Double.compare(pa.getAsDouble(), pb.getAsDouble());
        }
        return pa.getAsString().compareTo(pb.getAsString());
    }

    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            List<JsonObject> rows = new ArrayList<>();
            // The stub reads the in-process table when findObjects is called, so a row saved after
            // the call is not in the result even though the listener runs later; the SDK sends the
            // query to its server.
            synchronized (BmobObject.TABLES) {
                for (String json : BmobObject.table(type).values()) {
                    rows.add(JsonParser.parseString(json).getAsJsonObject());
                }
            }
            for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
                JsonObject row = it.next();
                for (int i = 0; i < keys.size(); i++) {
                    if (values.get(i).contains(field(row, keys.get(i))) != wanted.get(i)) {
                        it.remove();
                        break;
                    }
                }
            }
            if (order != null) {
                // The whole order string is taken as one field name after an optional leading
                // minus, so only one sort key is used.
                final boolean descending = order.startsWith("-");
                final String key = descending ? order.substring(1) : order;
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int result = BmobQuery.compare(field(a, key), field(b, key));
                        return descending ? -result : result;
                    }
                });
            }
            found = new ArrayList<>();
            for (JsonObject row : rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()))) {
                found.add(BmobObject.GSON.fromJson(row, type));
            }
        } catch (RuntimeException e) {
            error = new BmobException(e);
        }
        final List<T> result = found;
        final BmobException e = error;
        BmobObject.onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.done(result, e);
            }
        });
    }
}
