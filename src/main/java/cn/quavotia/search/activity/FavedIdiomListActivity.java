/*
 * Lists the entries whose ids are stored under the favourite key, with the search box hidden.
 * Tapping a row removes that favourite and reloads the list. Subclasses swap the title, the
 * favourite key and the base query.
 */
package cn.quavotia.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The favourite idioms; a tap removes one.
 */
public class FavedIdiomListActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(title());
        findViewById(com.brinotia.baby.R.id.et_search_filter).setVisibility(View.GONE);
        search("");
    }

    @Override
    protected List<String[]> query(String keyword) {
        List<String> ids = getFaved(favedKey());
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Builds one placeholder per id, so three ids give "?,?,?", and the ids are bound as query
        // arguments rather than placed in the SQL text.
        String marks = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
        return queryMaster(sql() + " WHERE id IN (" + marks + ") ORDER BY id",
                ids.toArray(new String[0]));
    }

    @Override
    protected void open(String[] row) {
        // row[0] is the id column. Since every row comes from the favourites, toggleFaved removes
        // it here.
        toggleFaved(favedKey(), row[0]);
        search("");
    }

    protected String title() {
        return "收藏的成语";
    }

    protected String favedKey() {
        return SearchIdiomActivity.KEY_FAVED;
    }

    protected String sql() {
        return SearchIdiomActivity.SQL;
    }
}
