package cn.quavotia.component;

import android.content.Context;
import android.widget.ImageView;

import com.brinotia.baby.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Fills an ImageView from a network URL through Glide. Loading starts in the constructor; mode 1
 * crops the image to fill the view, any other mode fits it inside.
 */
public class GlideWare {

    public GlideWare(ImageView iv, Context context, String url, int mode) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url).placeholder(R.drawable.image_holder);
        if (mode == 1) {
            request = request.centerCrop();
        } else {
            request = request.fitCenter();
        }
        request.into(iv);
    }
}
