/*
 * Reads a list of words like its parent but hides the favorite button, and can turn the words'
 * scores into an average shown in a result dialog.
 */
package com.brinotia.baby.activity.word;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.model.data.MasterCommon;

import com.brinotia.baby.R;
import com.brinotia.baby.component.QuizResultDialog;

public class ReadCiyuActivity extends ReadBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeVisibility(R.id.btn_favorite, View.GONE);
    }

    protected void showGameOver() {
        int score = 0;
        for(MasterCommon word : lessons) {
            score += word.getScore();
        }
        // Integer average: scores of 90 and 75 give 82.
        score = score/lessons.size();

        new QuizResultDialog(ReadCiyuActivity.this, score, lessons, 1).show();
    }
}
