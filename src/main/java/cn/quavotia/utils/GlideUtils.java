package cn.quavotia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: rounded corners or a circle, with a placeholder while loading and
 * on error.
 */
public class GlideUtils {

    public static void setRoundImage(Context context, ImageView view, String url, int placeholder,
                                     int radius) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))
                        .placeholder(placeholder).error(placeholder))
                .into(view);
    }

    public static void setCircleImage(Context context, ImageView view, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(view);
    }
}
