package cn.quavotia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: rounded corners or a circle, with a placeholder while loading and
 * on error. The placeholder goes to Glide as a Drawable: Glide's own lookup of a resource id needs
 * the appcompat library, which the app doesn't have.
 */
public class GlideUtils {

    /**
     * radius goes to RoundedCorners in pixels. The same drawable shows while loading and again if
     * the load fails.
     */
    public static void setRoundImage(Context context, ImageView view, String url, int placeholder,
                                     int radius) {
        Drawable holder = context.getDrawable(placeholder);
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))
                        .placeholder(holder).error(holder))
                .into(view);
    }

    /**
     * circleCropTransform crops the image to a circle; the placeholder and the error image are the
     * same drawable, as in setRoundImage.
     */
    public static void setCircleImage(Context context, ImageView view, String url, int placeholder) {
        Drawable holder = context.getDrawable(placeholder);
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(holder).error(holder))
                .into(view);
    }
}
