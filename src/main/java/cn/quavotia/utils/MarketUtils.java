/*
 * Opens an app-store details page for a package. showAppStore asks getInstalledMarket, which
 * probes a fixed list of store packages through isPackageExist, and pins the view intent to the
 * first store found; if none is found, the system picks the handler. showMarket takes either a
 * full market URL or a bare package id, and if starting the activity throws, it retries with a web
 * details page. isIntentAvailable is a standalone check on whether any activity can handle a given
 * intent.
 */
package cn.quavotia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 检测并打开应用市场应用
 *
 */
public class MarketUtils {
    /**
     * 小米应用商店包名 com.xiaomi.market
     */
    public static final String PACKAGE_MI_MARKET = "com.xiaomi.market";

    /**
     * 华为应用商店包名 com.huawei.appmarket
     */
    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";

    /**
     * OPPO应用市场 com.oppo.market
     */
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";

    /**
     * vivo应用商店 com.bbk.appstore
     */
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";

    /**
     * 魅族应用商店 com.meizu.mstore
     */
    public static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";


    /**
     * 打开应用商店中自己的应用
     *
     * @param context
     * @param myPackage
     */
    public static void showAppStore(Context context, String myPackage) {
        // Holds the first installed store package from the fixed probe order, or null when none of
        // the five was found.
        String appPackage = getInstalledMarket(context);
        if (!StringUtils.isEmpty(appPackage)) {
            // The found store opens myPackage's details page.
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + myPackage));
            launchIntent.setPackage(appPackage);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + myPackage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


    public static final String MARKET_PREFIX = "market://details?id=";

    public static void showMarket(Activity context, String url, int requestCode) {
        if (StringUtils.isEmpty(url) || context == null) {
            return;
        }
        try {
            Uri uri;
            if (url.startsWith(MARKET_PREFIX)) {
                //打开应用商店
                uri = Uri.parse(url);
            } else {
                //本应用
                uri = Uri.parse(MARKET_PREFIX + url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            if (url.startsWith(MARKET_PREFIX)) {
                url = url.replace(MARKET_PREFIX, "");
            }
            Uri uri = Uri.parse("http://app.mi.com/details?id=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(intent, requestCode);

        }
    }

    /**
     * Uses request code 0 when the caller does not need a distinct result code.
     */
    public static void showMarket(Activity context, String url) {
        showMarket(context, url, 0);
    }

    /**
     * The first match wins, so on a device with both the Mi and Huawei stores, the Mi store is
     * returned.
     */
    private static String getInstalledMarket(Context context) {

        if (isPackageExist(context, PACKAGE_MI_MARKET)) {
            return PACKAGE_MI_MARKET;
        } else if (isPackageExist(context, PACKAGE_VIVO_MARKET)) {
            return PACKAGE_VIVO_MARKET;
        } else if (isPackageExist(context, PACKAGE_OPPO_MARKET)) {
            return PACKAGE_OPPO_MARKET;
        } else if (isPackageExist(context, PACKAGE_HUAWEI_MARKET)) {
            return PACKAGE_HUAWEI_MARKET;
        } else if (isPackageExist(context, PACKAGE_MEIZU_MARKET)) {
            return PACKAGE_MEIZU_MARKET;
        }

        return null;
    }

    /**
     * 判断要应用市场是否存在 存在true 不存在false
     *
     * @param context
     * @param packageName
     * @return
     */
    @SuppressLint("WrongConstant")
    public static boolean isPackageExist(Context context, String packageName) {
        //获取PackageManager
        PackageManager pm = context.getPackageManager();
        //初始化意图
        Intent intent = new Intent();
        // The intent carries only a package, so any activity that package exposes counts; one or
        // more results means the store is installed.
        intent.setPackage(packageName);
        //查询系统中是否存在这样的应用市场
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        //如果查询的到的应用市场大小大于等于1  说明有这个应用市场
        return resolveInfos != null && resolveInfos.size() >= 1;
    }

    @SuppressLint("WrongConstant")
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity matches the intent, which is the check to make before
        // starting it.
        return list.size() > 0;
    }
}
