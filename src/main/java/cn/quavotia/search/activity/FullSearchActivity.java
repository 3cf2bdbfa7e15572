/*
 * Runs two searches per keyword: characters from WordDB, shown as the character and its pinyin,
 * followed by vocabulary rows. A tapped row opens a character card when its key is one character
 * long, and the ciyu detail screen otherwise.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.activity.word.ShowWordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the characters and the ciyu of the bundled data; a character opens its card, a ciyu
 * its detail.
 */
public class FullSearchActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("搜索");
    }

    @Override
    protected List<String[]> query(String keyword) {
        List<String[]> result = new ArrayList<>();
        for (MasterWord word : WordDB.searchWords(getApplicationContext(), keyword)) {
            result.add(new String[]{word.getContent(), word.getContent() + "  " + word.getSpell()});
        }
        // The keyword is wrapped in % signs as the single argument of the vocabulary query, and
        // these rows follow the character rows.
        result.addAll(queryMaster(SearchVocabularyActivity.SQL, "%" + keyword + "%"));
        return result;
    }

    @Override
    protected void open(String[] row) {
        Intent intent;
        // A one-character key marks a character row, so the card screen gets a one-item list and
        // start position 0.
        if (row[0].length() == 1) {
            ArrayList<String> words = new ArrayList<>();
            words.add(row[0]);
            intent = new Intent(this, ShowWordActivity.class);
            intent.putStringArrayListExtra("param_1_", words);
            intent.putExtra("param_2_", 0);
        } else {
            intent = new Intent(this, ShowCiyuDetailActivity.class);
            intent.putExtra("param_1_", row[0]);
        }
        startActivity(intent);
    }
}
