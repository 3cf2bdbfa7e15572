package cn.quavotia.activity;

import cn.quavotia.utils.StringUtils;

/**
 * The web screen with no page of its own: it opens the URL passed as "param_1_".
 */
public class EmptyWebviewActivity extends WebviewActivity {

    @Override
    protected void initHomePage() {
        String url = getIntent().getStringExtra("param_1_");
        // Without a URL nothing is loaded and the view stays blank.
        if (!StringUtils.isEmpty(url)) {
            handleWebViewLayout(url);
        }
    }
}
