/*
 * Splits the ciyu from the intent into single characters, looks each one up in the word database,
 * and lists those that are found. A tap hands ShowWordActivity the full list of found characters
 * plus the tapped index as its starting point.
 */
package cn.quavotia.activity.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.adapter.WordDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ciyu (extra "param_1_") and, below it, each of its characters with pinyin and
 * phrases; tapping a character opens its card.
 */
public class ShowCiyuDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds only the characters found in the database, aligned with the rows of details.
     */
    private ArrayList<String> words = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ciyu = getIntent().getStringExtra("param_1_");
        setHeaderText(ciyu);
        TextView tvCiyu = (TextView) findViewById(R.id.tv_ciyu);
        tvCiyu.setText(ciyu);

        // One "字 pinyin\nphrase" entry per character the dictionary holds, as WordDetailAdapter reads it.
        List<String> details = new ArrayList<>();
        // A missing extra gives a null ciyu, which yields an empty list. substring cuts by UTF-16
        // unit, so a character outside the BMP is looked up as two separate halves.
        for (int i = 0; ciyu != null && i < ciyu.length(); i++) {
            String ch = ciyu.substring(i, i + 1);
            MasterWord word = WordDB.findOneWordByWord(this, ch);
            // Missing characters are dropped, so row positions can differ from ciyu positions: in
            // a three-character ciyu whose middle character is missing, row 1 is the third
            // character.
            if (word != null) {
                words.add(ch);
                details.add(ch + " " + word.getSpell() + "\n" + word.getPhrase());
            }
        }
        ListView lvWords = (ListView) findViewById(R.id.lv_ciyu_word);
        lvWords.setAdapter(new WordDetailAdapter(this, details));
        lvWords.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShowWordActivity.class);
        intent.putStringArrayListExtra("param_1_", words);
        intent.putExtra("param_2_", position);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ciyu_detail;
    }
}
