/*
 * Exercises the search screen, where setting the filter text updates the result grid at once. The
 * tests read the grid item by item through word(). A tapped result opens the card screen over the
 * whole result list. Voice search is followed through the permission explanation and then the
 * recognition dialog, whose field and button are reached by type with first() rather than by id.
 */
package com.brinotia.baby.activity.word;

import static com.brinotia.baby.activity.word.WordCardTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.MainTabActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search: typing filters the dictionary, an empty result hides the grid, tap opens the card, voice search. */
@RunWith(RobolectricTestRunner.class)
public class WordSearchTest {

    @Before
    public void setUp() {
        WordCardTest.install();
    }

    /**
     * Builds the item at a position without a recycled view and reads its word text, so the result
     * does not depend on screen layout.
     */
    static String word(GridView grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.word_list_item)).getText().toString();
    }

    /**
     * Depth-first in child order: returns the root itself if it has the type, otherwise the first
     * match found in its subtree, or null when no view in the tree matches.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typingFiltersAndATapOpensTheCard() {
        MainTabActivity main = WordCardTest.wordTab();
        main.findViewById(R.id.ll_search).performClick();
        SearchWordActivity search = WordCardTest.next(main, SearchWordActivity.class);
        EditText filter = search.findViewById(R.id.et_filter);
        GridView grid = search.findViewById(R.id.gv_word_result);

        filter.setText("大小");
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Each typed character gives one result, in typed order.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("大", word(grid, 0));
        assertEquals("小", word(grid, 1));
        // by pinyin, each character once
        filter.setText("da");
        // "da" matches by pinyin and yields one entry.
        assertEquals(1, grid.getAdapter().getCount());
        filter.setText("猫");
        // A filter with no match hides the grid instead of showing it empty.
        assertEquals(View.GONE, grid.getVisibility());

        filter.setText("大小");
        // Tapping result 1 passes the whole result list as param_1_ and the tapped position as
        // param_2_.
        grid.performItemClick(null, 1, 1);
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowWordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(Arrays.asList("大", "小"), card.getStringArrayListExtra("param_1_"));
        assertEquals(1, card.getIntExtra("param_2_", -1));
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneThenSearchesWhatWasHeard() {
        SearchWordActivity search = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        search.findViewById(R.id.btn_voice_asr).performClick();
        // no microphone permission yet: the reason is explained first
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());

        // Granting the permission on the application shadow lets the second click go straight to
        // the recognition dialog.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        search.findViewById(R.id.btn_voice_asr).performClick();
        Dialog asr = ShadowDialog.getLatestDialog();
        View root = asr.getWindow().getDecorView();
        // Types into the dialog's first text field and presses the first button found; the heard
        // text then lands in the filter and runs a search.
        first(root, EditText.class).setText("山");
        first(root, Button.class).performClick();
        assertEquals("山", ((EditText) search.findViewById(R.id.et_filter)).getText().toString());
        GridView grid = search.findViewById(R.id.gv_word_result);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("山", word(grid, 0));
    }
}
