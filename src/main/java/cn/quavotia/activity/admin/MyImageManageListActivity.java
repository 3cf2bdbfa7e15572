/*
 * Builds the list of saved drawings from the names in the app's private files directory, keeping
 * only names that URL-decode to one character. Each grid cell loads its bitmap by re-encoding that
 * character. Deleting removes the file stored under the same encoded name and rescans the whole
 * directory.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.utils.StorageUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracing drawings that ShowWriteActivity saved (one file per character, named by the
 * URL-encoded character); each can be deleted.
 */
public class MyImageManageListActivity extends BaseActivity {
    /**
     * Holds the decoded characters in fileList order; the adapter reads them by position.
     */
    private List<String> words = new ArrayList<>();
    private ImageAdapter adapter = new ImageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("我的作品");
        ((GridView) findViewById(R.id.gv_my_images)).setAdapter(adapter);
        loadImages();
    }

    private void loadImages() {
        words.clear();
        String[] files = fileList();
        for (String file : files) {
            // A name with a malformed percent sequence makes decode throw, and that file is
            // skipped silently.
            try {
                String word = URLDecoder.decode(file, "UTF-8");
                // Both checks keep only encoded single characters. For example, 字 is stored as
                // three %XX groups and decodes back to length 1, while a plain name such as "a"
                // has no leading "%" and is skipped. A character outside the BMP decodes to length
                // 2 and is dropped too.
                if (file.startsWith("%") && word.length() == 1) {
                    words.add(word);
                }
            } catch (Exception e) {
            }
        }
        adapter.notifyDataSetChanged();
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyImageManageListActivity.this)
                        .inflate(R.layout.item_my_image, parent, false);
            }
            final String word = words.get(position);
            ((TextView) convertView.findViewById(R.id.tv_my_image_word)).setText(word);
            ((ImageView) convertView.findViewById(R.id.iv_my_image)).setImageBitmap(
                    StorageUtils.loadStorageImage(getApplicationContext(), StringUtils.urlEncode(word)));
            convertView.findViewById(R.id.btn_my_image_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A failed delete is ignored, and the grid is rescanned either way.
                        StorageUtils.deleteBitmap(getApplicationContext(), StringUtils.urlEncode(word));
                    } catch (IOException e) {
                    }
                    loadImages();
                }
            });
            return convertView;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_image_manage_list;
    }
}
