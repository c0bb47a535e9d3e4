/*
 * Reads the installed version through PackageManager and compares it with a version id from the
 * server. It opens this app's store listing with an ACTION_VIEW intent, falling back to the https
 * page when isStore is false.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本与应用商店：本机安装的版本名、版本号，与服务器登记的版本比较，打开商店里本应用的页面。
 */
public class LaunchAppStore {

    /**
     * Looks up this app's own package. On NameNotFoundException it returns null, which both
     * getters turn into their empty defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安装的版本名（versionName），取不到时为 ""
     */
    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 安装的版本号（versionCode），取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 服务器登记的 versionId 大于安装的版本号时有新版本
     */
    public static boolean isVersionUpdata(Context context, int versionId) {
        // An unreadable version code counts as 0, so any positive versionId reports an update.
        return versionId > getVersionCode(context);
    }

    /**
     * 手机上是否有能打开 market:// 的应用商店
     */
    public static boolean isAvailableToStore(Context context) {
        // Builds the same market intent that launchStoreWithCurrentApp(context, true) starts, so
        // true means that launch has a handler.
        return !context.getPackageManager().queryIntentActivities(storeIntent(context, true), 0).isEmpty();
    }

    /**
     * 打开本应用的商店页面；isStore 为 false（没有应用商店）时用浏览器打开网页版
     */
    public static void launchStoreWithCurrentApp(Context context, boolean isStore) {
        Intent intent = storeIntent(context, isStore);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent storeIntent(Context context, boolean isStore) {
        String page = isStore ? "market://details?id=" : "https://play.google.com/store/apps/details?id=";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(page + context.getPackageName()));
    }
}
