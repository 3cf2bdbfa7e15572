package cn.quavotia.search.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.db.master.MasterData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A search box over the bundled data with the results as a list; the favourite lists use the same
 * screen without the box. Favourites are kept locally as a comma-separated id list in a setting.
 */
public abstract class SearchBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** Each row: {key, text shown}. */
    protected List<String[]> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Returns rows {key, text}; the key is what open() receives.
     */
    protected abstract List<String[]> query(String keyword);

    protected abstract void open(String[] row);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty until the first search.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvResult = (ListView) findViewById(R.id.lv_search_result);
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(this);
        EditText etFilter = (EditText) findViewById(R.id.et_search_filter);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, trimmed, so a box holding only spaces lists nothing.
                search(s.toString().trim());
            }
        });
    }

    /** An empty keyword lists nothing, except where the screen has no search box (favourites). */
    protected void search(String keyword) {
        // Whether the screen has a search box decides what an empty keyword means.
        boolean hasFilter = findViewById(R.id.et_search_filter).getVisibility() == View.VISIBLE;
        // rows is replaced before the adapter is refilled, so list positions map to rows again.
        rows = keyword.isEmpty() && hasFilter ? new ArrayList<String[]>() : query(keyword);
        adapter.clear();
        for (String[] row : rows) {
            // The adapter holds only the text. Its positions must match rows, because onItemClick
            // looks the row up by position.
            adapter.add(row[1]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(rows.get(position));
    }

    /** Rows {first column, the other columns joined} of a query of the bundled data. */
    protected List<String[]> queryMaster(String sql, String... args) {
        List<String[]> result = new ArrayList<>();
        SQLiteDatabase db = MasterData.openDatabase(getApplicationContext());
        // The args are bound in order; the SQL needs exactly as many placeholders.
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < c.getColumnCount(); i++) {
                // Column 1 goes in as is, column 2 after two spaces, each later column on a new
                // line. For example, columns (id, word, pinyin, meaning) show as "word
                // pinyin\nmeaning".
                text.append(i == 1 ? "" : i == 2 ? "  " : "\n").append(c.getString(i));
            }
            // Column 0 becomes the row's key; it is never shown.
            result.add(new String[]{c.getString(0), text.toString()});
        }
        c.close();
        db.close();
        return result;
    }

    protected List<String> getFaved(String key) {
        String value = settingDao.getValue(key);
        List<String> ids = new ArrayList<>();
        // Guarded because splitting an empty string would give one empty id.
        if (!StringUtils.isEmpty(value)) {
            ids.addAll(Arrays.asList(value.split(",")));
        }
        return ids;
    }

    /** Adds the id to the favourites of the key, or removes it when it is there. */
    protected void toggleFaved(String key, String id) {
        List<String> ids = getFaved(key);
        // Removes the first equal id. Ids are added only when absent, so none repeats.
        if (ids.remove(id)) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "已取消收藏");
        } else {
            ids.add(id);
            ToastUtils.showSystemLongToast(getApplicationContext(), "已收藏");
        }
        // Removing the last id saves an empty string, which getFaved reads as none.
        settingDao.saveSetting(key, TextUtils.join(",", ids));
    }

    @Override
    public int getLayoutId() {
        // The layout must contain both lv_search_result and et_search_filter; onCreate and
        // search() look them up.
        return R.layout.activity_search_list;
    }
}
