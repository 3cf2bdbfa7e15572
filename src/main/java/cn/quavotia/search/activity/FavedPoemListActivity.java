/*
 * Reuses the favourite idiom list for poems by supplying the poem title, favourite key and query.
 */
package cn.quavotia.search.activity;

/**
 * The favourite poems; a tap removes one.
 */
public class FavedPoemListActivity extends FavedIdiomListActivity {

    @Override
    protected String title() {
        return "收藏的诗词";
    }

    @Override
    protected String favedKey() {
        return SearchPoemActivity.KEY_FAVED;
    }

    @Override
    protected String sql() {
        return SearchPoemActivity.SQL;
    }
}
