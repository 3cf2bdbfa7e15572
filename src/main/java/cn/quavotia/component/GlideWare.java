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
        // the placeholder goes in as a Drawable: Glide decodes a resource id through appcompat, which the app doesn't use
        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .placeholder(context.getResources().getDrawable(R.drawable.image_holder, context.getTheme()));
        // Mode 1 crops to fill the view. Every other value, 0 and negatives included, fits the
        // whole image inside.
        if (mode == 1) {
            request = request.centerCrop();
        } else {
            request = request.fitCenter();
        }
        // into() starts the load for this view; a later load into the same view replaces this
        // request.
        request.into(iv);
    }
}
