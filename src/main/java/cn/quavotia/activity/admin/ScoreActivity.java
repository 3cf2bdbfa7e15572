package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.MarketUtils;

import com.brinotia.baby.R;

/**
 * Asks the user to rate the app; the button opens the app's page in the market.
 */
public class ScoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("给个好评");
    }

    public void score(View view) {
        // Uses the running app's package name, so the market opens this app's own page.
        MarketUtils.showMarket(this, getPackageName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }
}
