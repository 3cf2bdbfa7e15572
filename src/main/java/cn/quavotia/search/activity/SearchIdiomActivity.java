package cn.quavotia.search.activity;

import android.os.Bundle;

import java.util.List;

/**
 * Searches the idioms of the bundled data by text or pinyin; a tap adds it to (or removes it from)
 * the favourites.
 */
public class SearchIdiomActivity extends SearchBaseActivity {
    static final String KEY_FAVED = "key_faved_idiom";
    static final String SQL = "SELECT id, content, spell, explanation FROM idiom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("成语词典");
    }

    @Override
    protected List<String[]> query(String keyword) {
        // The keyword is wrapped in % so it matches anywhere in the text or the pinyin; a % or _
        // typed by the user also acts as a wildcard.
        String like = "%" + keyword + "%";
        // The same pattern is bound once for each placeholder, so the count of like arguments must
        // match the count of ?.
        return queryMaster(SQL + " WHERE (content LIKE ? OR spell LIKE ?) ORDER BY id", like, like);
    }

    @Override
    protected void open(String[] row) {
        // row[0] is the id, the first column of SQL; each tap flips whether that id is among the
        // favourites under KEY_FAVED.
        toggleFaved(KEY_FAVED, row[0]);
    }
}
