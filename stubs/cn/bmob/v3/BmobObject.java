package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Bmob cloud SDK (v3, Context API), which is not served: a small working store
 * kept on the device. {@code save} writes the object as JSON into the table of its class
 * (files/bmob/&lt;Class&gt;.json); {@link BmobQuery} reads, filters and orders what was saved.
 * A table not yet saved on the device starts with the rows the cloud holds for its class, read
 * from stubs/data/bmob/&lt;Class&gt;.json (relative to the working directory, the project root).
 * Callbacks arrive on the main thread, as the SDK delivers them.
 */
public class BmobObject {
    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();
    static final File CLOUD = new File("stubs/data/bmob");

    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void save(Context context, final SaveListener listener) {
        Runnable answer;
        try {
            synchronized (LOCK) {
                // The id and time are made on the device in this stub, while with Bmob the cloud
                // assigns both when it stores the object.
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                JsonArray table = readTable(context, getClass());
                table.add(GSON.toJsonTree(this));
                File file = tableFile(context, getClass());
                file.getParentFile().mkdirs();
                try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                    out.write(table.toString());
                }
            }
            answer = new Runnable() {
                public void run() {
                    if (listener != null) listener.onSuccess();
                }
            };
        } catch (final Exception e) {
            answer = new Runnable() {
                public void run() {
                    if (listener != null) listener.onFailure(9015, e.toString());
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static File tableFile(Context context, Class<?> type) {
        return new File(new File(context.getFilesDir(), "bmob"), type.getSimpleName() + ".json");
    }

    static JsonArray readTable(Context context, Class<?> type) throws IOException {
        File file = tableFile(context, type);
        if (!file.exists()) {
            file = new File(CLOUD, type.getSimpleName() + ".json");
        }
        if (!file.exists()) {
            return new JsonArray();
        }
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonElement e = JsonParser.parseReader(in);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }
}
