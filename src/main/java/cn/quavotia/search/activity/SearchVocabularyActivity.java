package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;

import java.util.List;

/**
 * Searches the ciyu (words of two or more characters) of the bundled lessons; a tap opens the
 * ciyu.
 */
public class SearchVocabularyActivity extends SearchBaseActivity {
    /**
     * The word is selected twice so it fills both of the first two columns of a row. DISTINCT
     * keeps each word once, and length(word)>1 leaves out single characters.
     */
    static final String SQL = "SELECT DISTINCT word, word FROM yuwen WHERE length(word)>1 AND word LIKE ? ORDER BY word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("词语");
    }

    @Override
    protected List<String[]> query(String keyword) {
        return queryMaster(SQL, "%" + keyword + "%");
    }

    @Override
    protected void open(String[] row) {
        Intent intent = new Intent(this, ShowCiyuDetailActivity.class);
        // row[0] is the word itself, passed under the key "param_1_".
        intent.putExtra("param_1_", row[0]);
        startActivity(intent);
    }
}
