package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.brinotia.baby.R;

import java.util.regex.Pattern;

/**
 * Helpers of the library: status bar, channel and version, star images, sizes, share images.
 */
public class QuavotiaUtils {

    /**
     * Window.setStatusBarColor needs API 21 or later.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    /**
     * Lets the content draw under a transparent status bar; darkText switches the bar's icons to
     * dark, for light pages.
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets the content go under the status bar, and LAYOUT_STABLE keeps the
        // reported insets the same when the bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            // The light-bar flag takes effect only from API 23.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL, "official" when there is none.
     */
    public static String getChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("QuavotiaUtils", e.getMessage());
        }
        // "official" is also returned when the package lookup fails.
        return channel == null ? "official" : channel;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name stands for a failed lookup.
            return "";
        }
    }

    /**
     * The star picture for a score of 1 to 3 stars; any other score shows the empty star.
     */
    public static int getStarImage(int score) {
        switch (score) {
            case 1:
                return R.drawable.star_1;
            case 2:
                return R.drawable.star_2;
            case 3:
                return R.drawable.star_3;
            default:
                return R.drawable.star_bg;
        }
    }

    /**
     * Draws the view into a bitmap with a strip below it holding the app's QR code and name, for
     * sharing. The QR code sits on the right for type 1, on the left otherwise.
     */
    public static Bitmap attachQrcodeToView(Context context, View view, int type) {
        // A view that was never laid out has no size, so it is measured at the screen width and
        // its natural height; views built in code only for sharing can then be drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        // Worked numbers at density 2: the strip is 160 px, pad 16 px, and the QR code a 128 px
        // square.
        int strip = dip2px(context, 80);
        // The white fill is drawn first, so a transparent view doesn't show through as black.
        Bitmap bitmap = Bitmap.createBitmap(width, view.getHeight() + strip, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        int pad = dip2px(context, 8);
        int size = strip - 2 * pad;
        int top = view.getHeight() + pad;
        Bitmap qrcode = BitmapFactory.decodeResource(context.getResources(), R.drawable.base_qrcode);
        // For type 1 with a width of 1080 px, left = 1080 - 16 - 128 = 936; other types use left =
        // 16.
        int left = type == 1 ? width - pad - size : pad;
        // If the resource can't be decoded, the strip shows only the name.
        if (qrcode != null) {
            canvas.drawBitmap(qrcode, null, new Rect(left, top, left + size, top + size), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dip2px(context, 16));
        String name = context.getString(R.string.app_name);
        // The name sits on the side opposite the QR code.
        float textX = type == 1 ? pad : 2 * pad + size;
        // Baseline at the QR code's middle plus a third of the text size, so the text looks
        // centred beside the code.
        canvas.drawText(name, textX, top + size / 2f + paint.getTextSize() / 3, paint);
        return bitmap;
    }

    /**
     * Removes punctuation and special characters from a search keyword.
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return null;
        }
        // Removes ASCII and full-width punctuation; letters, digits, Chinese characters and inner
        // spaces stay. The "-" at the end is literal, and "\\\\" matches a backslash.
        String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"-]";
        return Pattern.compile(regEx).matcher(str).replaceAll("").trim();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
