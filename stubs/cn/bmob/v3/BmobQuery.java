/*
 * Unlike the Bmob SDK, whose findObjects sends the query to the Bmob cloud, this stub reads the
 * class's table on the device (or its seed file) under BmobObject.LOCK and filters, sorts and
 * converts the rows in memory. The result type comes from the listener's generic superclass, so a
 * listener without a concrete type argument ends in onError with code 9015.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.FindListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Bmob's query (see {@link BmobObject}): finds the saved objects of the listener's
 * type whose fields equal every {@link #addWhereEqualTo} value, ordered by {@link #order}
 * ("field", or "-field" for descending; comma-separated keys).
 */
public class BmobQuery<T> {
    private final Map<String, JsonElement> where = new LinkedHashMap<String, JsonElement>();
    private String order;

    public void addWhereEqualTo(String key, Object value) {
        where.put(key, BmobObject.GSON.toJsonTree(value));
    }

    public void order(String order) {
        this.order = order;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(Context context, final FindListener<T> listener) {
        Runnable answer;
        try {
            Type arg = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<T> type = (Class<T>) arg;
            JsonArray table;
            synchronized (BmobObject.LOCK) {
                table = BmobObject.readTable(context, type);
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : table) {
                if (matches(e.getAsJsonObject())) {
                    rows.add(e.getAsJsonObject());
                }
            }
            if (order != null) {
                Collections.sort(rows, comparator(order));
            }
            final List<T> result = new ArrayList<T>();
            for (JsonObject row : rows) {
                result.add(BmobObject.GSON.fromJson(row, type));
            }
            answer = new Runnable() {
                public void run() {
                    listener.onSuccess(result);
                }
            };
        } catch (final Exception e) {
            answer = new Runnable() {
                public void run() {
                    listener.onError(9015, e.toString());
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, JsonElement> w : where.entrySet()) {
            JsonElement v = row.get(w.getKey());
            if (v == null || !same(v, w.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber()
                && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsDouble() == b.getAsDouble();
        }
        return a.equals(b);
    }

    private static Comparator<JsonObject> comparator(final String order) {
        return new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                for (String key : order.split(",")) {
                    key = key.trim();
                    int sign = 1;
                    if (key.startsWith("-")) {
                        sign = -1;
                        key = key.substring(1);
                    }
                    int c = compareValues(x.get(key), y.get(key));
                    if (c != 0) {
                        return sign * c;
                    }
                }
                return 0;
            }
        };
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) return (b == null || b.isJsonNull()) ? 0 : -1;
        if (b == null || b.isJsonNull()) return 1;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive()
                && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }
}
