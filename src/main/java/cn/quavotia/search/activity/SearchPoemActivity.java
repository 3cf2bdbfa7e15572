package cn.quavotia.search.activity;

import android.os.Bundle;

import java.util.List;

/**
 * Searches the poems of the bundled data by title, author or text; a tap adds it to (or removes it
 * from) the favourites.
 */
public class SearchPoemActivity extends SearchBaseActivity {
    static final String KEY_FAVED = "key_faved_poem";
    static final String SQL = "SELECT id, title, author, content FROM poem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("古诗词");
    }

    @Override
    protected List<String[]> query(String keyword) {
        // The keyword is wrapped in % so it matches anywhere; a % or _ typed by the user also acts
        // as a wildcard.
        String like = "%" + keyword + "%";
        // Three placeholders (title, author, content) take three copies of the same pattern;
        // adding a column means adding an argument.
        return queryMaster(SQL + " WHERE (title LIKE ? OR author LIKE ? OR content LIKE ?) ORDER BY id",
                like, like, like);
    }

    @Override
    protected void open(String[] row) {
        // row[0] is the poem id, the first column of SQL.
        toggleFaved(KEY_FAVED, row[0]);
    }
}
