/*
 * Builds ViewPager pages for a list of word strings, creating each page only when the pager asks
 * for it. instantiateItem looks the word up through WordDB, reads the key_mode setting to choose a
 * detail view (mode 1) or an image view (any other value), and records an event naming which one
 * was shown. It then adds the view to the container and returns the view itself as the page key.
 * destroyItem releases detail views before removing the page.
 */
package com.brinotia.baby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.baby.listener.WordListener;
import com.brinotia.baby.view.WordBaseView;
import com.brinotia.baby.view.WordDetailView;
import com.brinotia.baby.view.WordImageView;

import java.util.List;

public class WordDetailPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> words;
    private WordListener listener;

    public WordDetailPagerAdapter(Context context, List<String> datas, WordListener listener) {
        this.context = context;
        this.words = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view object returned from instantiateItem, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MasterWord word = WordDB.findOneWordByWord(context, words.get(position));
        WordBaseView view;
        // The setting is read for each page, so changing it affects only pages created afterwards;
        // pages already built keep their view type.
        if (SettingDao.getInstance(context).getIntValue("key_mode", 0) == 1) {
            view = new WordDetailView(context, word, listener);
            UmengEvent.pushEvent(context, "word", "detail");
        } else {
            view = new WordImageView(context, word, listener);
            UmengEvent.pushEvent(context, "word", "image");
        }
        // The parent check keeps a view from being added to the same container twice.
        if (view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only a WordDetailView gets destroy() before removal; image views are simply removed.
        if (object instanceof WordDetailView) {
            ((WordDetailView) object).destroy();
        }
        container.removeView((View) object);
    }
}
