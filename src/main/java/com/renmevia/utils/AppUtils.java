/*
 * Static helpers for a browser: network checks, gzip compression, the clipboard, app-market
 * intents, size formatting, asset and stream reading, icon URL mapping, bitmap scaling and saving,
 * share intents, and choosing an offline page by locale. Icon lookups pass through isLocalServer
 * to one of two private name mappers, then put a base URL from BrowserSettings in front. Package
 * checks use the package manager, reached through either a passed context or the static
 * Browser.context. Many methods catch failures and return a default such as null, "" or false
 * instead of throwing.
 */
package com.renmevia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserSettings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class AppUtils {
    /**
     * The pattern "0.##" drops trailing zeros: 1.5 prints "1.5", 2.0 prints "2" and 1.234 prints
     * "1.23".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
    /**
     * Base URL for the app's assets folder; getOfflinePage adds a file name to it.
     */
    public static String ASSET_LANG_URL = "file:///android_asset/";
    public static String packageNamePromo = "";

    /**
     * True while the active network is connected or still connecting; no active network gives
     * false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info != null && (info.isConnectedOrConnecting()))
            return true;

        return false;
    }

    /**
     * Copies input through gzip in 1 KB chunks. Closing the gzip stream also closes output, while
     * input is left open for the caller.
     */
    public static void compress(InputStream input, OutputStream output) throws Exception {
        GZIPOutputStream gzipOuputStream = new GZIPOutputStream(output);
        int readCount = 0;
        byte[] buffer = new byte[1024];
        while ((readCount = input.read(buffer, 0, buffer.length)) != -1) {
            gzipOuputStream.write(buffer, 0, readCount);
        }

        gzipOuputStream.finish();
        gzipOuputStream.flush();
        gzipOuputStream.close();
    }

    @SuppressWarnings("deprecation")
    public static final void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    public static void displayInGooglePlay(Context context, String packageName) {
        // Pins the market intent to the com.android.vending package.
        displayInMarket(context, "com.android.vending", packageName);
    }

    public static void displayInMarket(Context context, String packageName) {
        displayInMarket(context, null, packageName);
    }

    /**
     * With a null vendingPackage the system picks whichever app handles market URIs.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. If no app handles it,
     * ActivityNotFoundException reaches the caller.
     */
    public static void displayInMarket(Context context, String vendingPackage, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (vendingPackage != null) {
            intent.setPackage(vendingPackage);
        }

        context.startActivity(intent);
    }

    /**
     * Uses binary units: 500 gives "500B" with no space, 1536 gives "1.5 KB", 1048576 gives "1
     * MB", and anything from 1 GB up is shown in GB.
     */
    public static String formatSize(long size) {
        String result = "";
        if (size < 1024) {
            result = size + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            result = DOUBLE_DECIMAL_FORMAT.format(size / 1024.0) + " KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            result = DOUBLE_DECIMAL_FORMAT.format(size / (1024.0 * 1024)) + " MB";
        } else {
            result = DOUBLE_DECIMAL_FORMAT.format(size / (1024.0 * 1024 * 1024)) + " GB";
        }

        return result;
    }

    /**
     * Returns null when the app has no meta-data bundle, the key is absent or the package lookup
     * fails.
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String result = null;
            if (appInfo.metaData != null) {
                result = appInfo.metaData.getString(key);
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only URLs matching HttpUtils.ACCEPTED_URI_SCHEMA get an icon; any other URL gives null.
     * Local-server URLs are mapped by path, others by main domain. If the mapper returns null
     * because the URL has no host, string concatenation adds the text "null" to the base URL.
     */
    public static String getIconUrl(String url) {
        String iconUrl = null;
        if (HttpUtils.ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            if (isLocalServer(url)) {
                iconUrl = BrowserSettings.getInstance().getIconServerBaseUrl() + getLocalServerIconMap(url);
            } else {
                iconUrl = BrowserSettings.getInstance().getIconServerBaseUrl() + getNormalIconMap(url);
            }
        }
        return iconUrl;
    }

    /**
     * A path such as "/a/b" maps to "a.b.png". An empty or root path maps to "default_icon.png".
     * A null path, which is possible for opaque URIs, would throw.
     */
    private static String getLocalServerIconMap(String url) {
        String name = "";
        if (url.startsWith("browser:")) {
            // browser:newtab browser.newtab.png
            // browser:history browser.history.png
            // browser:bookmark browser.bookmark.png
            // browser:app browser.app.png
            // browser:settings browser.settings.png
            name = url.replaceAll(":", ".");
        } else {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path.length() > 1) {
                name = path.substring(1).replaceAll("/", ".");
            } else {
                name = "default_icon";
            }
        }
        return name + ".png";
    }

    /**
     * Four fixed URL prefixes map to fixed icon names. Any other URL maps to
     * HttpUtils.getMainDomain(host) plus ".png", or to null when the URI has no host.
     */
    private static String getNormalIconMap(String url) {
        String name = null;
        if (url.startsWith("http://m.hao123.com/tejia/")) {
            name = "hao123.tejia.png";
        } else if (url.startsWith("http://m.hao123.com/partner/zte")) {
            name = "hao123.zte.png";
        } else if (url.startsWith("http://translate.google.cn")) {
            name = "translate.google.cn.png";
        } else if (url.startsWith("https://plus.google.com/")) {
            name = "plus.google.com.png";
        } else {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String host = uri.getHost();
            if (host != null) {
                String mainDomain = HttpUtils.getMainDomain(host);
                name = mainDomain + ".png";
            }
        }
        return name;
    }

    /**
     * Lines are joined with no separator, and any failure to open or read gives "".
     */
    public static String getStringFromAssets(Context context, String file) {
        String ret = "";
        try {
            InputStream inputStream = context.getResources().getAssets().open(file);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = in.readLine()) != null) {
                try {
                    ret += line;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return ret;
                }
            }
            in.close();
        } catch (Exception e) {
            ret = "";
        }

        return ret;
    }

    /**
     * Returns null when the clipboard holds no text.
     */
    @SuppressWarnings("deprecation")
    public static final String getTextFromClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm.hasText()) {
            return cm.getText().toString();
        }
        return null;
    }

    /**
     * Works like getIconUrl but uses the web icon base URL, and returns the bare
     * "default_icon.png" for URLs that don't match the scheme pattern.
     */
    public static String getWebPageIconUrl(String url) {
        String iconUrl = "default_icon.png";
        if (HttpUtils.ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            if (isLocalServer(url)) {
                iconUrl = BrowserSettings.getInstance().getWebIconServerBaseUrl() + getLocalServerIconMap(url);
            } else {
                iconUrl = BrowserSettings.getInstance().getWebIconServerBaseUrl() + getNormalIconMap(url);
            }
        }
        return iconUrl;
    }

    /**
     * getPackageInfo throws for a missing package, which leaves false. When it succeeds,
     * isPackageInstalled checks the same package again and gives the answer.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        boolean isGooglePlayInstalled = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.android.vending",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isGooglePlayInstalled = isPackageInstalled(context, "com.android.vending");
        } catch (Exception ex) {

        }

        return isGooglePlayInstalled;
    }

    /**
     * A URL counts as local when the fixed host string appears anywhere in it, even in the path or
     * query, or when it uses the browser: scheme.
     */
    private static boolean isLocalServer(String url) {
        return url.indexOf("xbext.com") >= 0 || url.startsWith("browser:");
    }

    /**
     * Starts true and becomes false only on NameNotFoundException or a null result.
     * GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = true;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageinfo == null) {
                isInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
            e.printStackTrace();
        }

        return isInstalled;
    }

    /**
     * Any device whose telephony reports PHONE_TYPE_NONE counts as a tablet, whatever its screen
     * size.
     */
    public static boolean isTabletDevice(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }

        return false;
    }

    /**
     * True only when the active network's type is Wi-Fi; its connection state is not checked.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 50x50 uses
     * factors 0.25 and 0.5. A bitmap already at the target size comes back as the same object, and
     * a zero width or height returns the input unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWith, int newHeight) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == newWith && height == newHeight) {
            return bitmap;
        }

        if (width > 0 && height > 0) {
            float scaleWidth = ((float) newWith) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        return bitmap;
    }

    /**
     * Deletes any existing file first. PNG is lossless, so the quality value 90 has no effect. The
     * folder is not created here, and failures are printed, not thrown.
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String folder, String fileName) {
        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * channelCode must not be null. Known channel codes map to one market package by array index,
     * and any code starting with "google_play" matches the first entry. Index 5 is reached only
     * through the fallback loop, which takes the first installed package in array order. The
     * result is null when the chosen market is not installed.
     */
    public static String selectVendingPackageName(Context context, String channelCode) {

        String[] vendingPackageNames = new String[] { "com.android.vending", "com.tencent.android.qqdownloader",
                "com.xiaomi.market", "com.wandoujia.phoenix2", "com.huawei.appmarket", "com.hiapk.marketpho",
                "com.baidu.appsearch", "com.qihoo.appstore" };
        String packageName = null;
        if (channelCode.startsWith("google_play")) {
            if (isPackageInstalled(context, vendingPackageNames[0])) {
                packageName = vendingPackageNames[0];
            }
        } else if (channelCode.equals("xiaomi")) {
            if (isPackageInstalled(context, vendingPackageNames[2])) {
                packageName = vendingPackageNames[2];
            }
        } else if (channelCode.equals("yyb")) {
            if (isPackageInstalled(context, vendingPackageNames[1])) {
                packageName = vendingPackageNames[1];
            }
        } else if (channelCode.equals("wandoujia")) {
            if (isPackageInstalled(context, vendingPackageNames[3])) {
                packageName = vendingPackageNames[3];
            }
        } else if (channelCode.equals("huawei")) {
            if (isPackageInstalled(context, vendingPackageNames[4])) {
                packageName = vendingPackageNames[4];
            }
        } else if (channelCode.equals("baidu")) {
            if (isPackageInstalled(context, vendingPackageNames[6])) {
                packageName = vendingPackageNames[6];
            }
        } else if (channelCode.equals("qihu")) {
            if (isPackageInstalled(context, vendingPackageNames[7])) {
                packageName = vendingPackageNames[7];
            }
        } else {
            for (String vendingPackageName : vendingPackageNames) {
                if (isPackageInstalled(context, vendingPackageName)) {
                    packageName = vendingPackageName;
                    break;
                }
            }
        }
        return packageName;
    }

    /**
     * Type and stream are set only when imgName names an existing regular file. A null or empty
     * name makes it a text/plain share. shareText becomes the subject and saerchTitle the body.
     */
    public static final void shareImage(Context context, String title, String shareText, String saerchTitle, String imgName,
            String mimeType) {
        Intent shareImgIntent = new Intent(Intent.ACTION_SEND);
        if (imgName != null && !imgName.equals("")) {
            File shareImage = new File(imgName);
            if (shareImage != null && shareImage.exists() && shareImage.isFile()) {
                shareImgIntent.setType(mimeType);
                shareImgIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImage));
            }
        } else {
            shareImgIntent.setType("text/plain");
        }
        shareImgIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        shareImgIntent.putExtra(Intent.EXTRA_TEXT, saerchTitle);
        context.startActivity(Intent.createChooser(shareImgIntent, title));
    }

    public static final void sharePage(Context context, String title, String url, String shareHint, String sharePageChooser) {
        // Passes no image path or MIME type, so shareTo sends text/plain.
        shareTo(context, title, url, shareHint, sharePageChooser, null, null);
    }

    public static final void shareTo(Context context, String title, String url, String shareHint, String sharePageChooser,
            String imagePath, String mimeType) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, title + " \n" + url + "\n " + shareHint);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        if (imagePath != null) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            share.setType(mimeType == null ? "image/jpeg" : mimeType);
        } else {
            share.setType(mimeType == null ? "text/plain" : mimeType);
        }
        try {
            context.startActivity(Intent.createChooser(share, sharePageChooser));
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Reads the stream to its end in memory, closes it, and decodes with the platform default
     * charset. Any I/O error returns null.
     */
    public static String stream2String(InputStream inputStream) {
        String jsonData = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readCount = 0;
            while ((readCount = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readCount);
            }

            outStream.flush();
            inputStream.close();
            jsonData = outStream.toString();
            return jsonData;

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * An instance method, so it needs an AppUtils object. The raw resource is opened outside the
     * try, so an unknown id throws Resources.NotFoundException to the caller. Lines are joined
     * with no separator.
     */
    public String getStringFromAssets(Context context, int id) {
        String ret = "";
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id)));
        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                try {
                    ret += line;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return ret;
                }
            }
            in.close();
        } catch (Exception e) {
            ret = "";
        }

        return ret;
    }

    /**
     * Uses the static Browser.context instead of a parameter. With flags 0, only packages
     * currently installed are found.
     */
    public static boolean isPackageInstalled(String packageName) {
        final android.content.pm.PackageManager pm = Browser.context.getPackageManager();
        boolean installed = false;

        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (final PackageManager.NameNotFoundException e1) {
            installed = false;
        }

        return installed;
    }

    public static String getOfflinePage(Context context) {
        String language = Locale.getDefault().getLanguage();
        String offlineFileName = "offline_" + language + ".html";
        String offlinePageUrl;
        if (isAssetExists(context, offlineFileName)) {
            offlinePageUrl = ASSET_LANG_URL + "offline_" + language + ".html";
        } else if (language.startsWith("zh")) {
            if (Locale.getDefault().getCountry().equals("HK") || Locale.getDefault().getCountry().equals("TW")) {
                offlinePageUrl = ASSET_LANG_URL + "offline_zhtw.html";
            } else {
                offlinePageUrl = ASSET_LANG_URL + "offline_zhcn.html";
            }
        } else {
            offlinePageUrl = ASSET_LANG_URL + "offline_en.html";
        }

        return offlinePageUrl;
    }

    /**
     * Tests for the asset by opening it and closes the stream in finally. A missing asset prints a
     * stack trace and returns false.
     */
    public static boolean isAssetExists(Context context, String pathInAssetsDir) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream stream = null;
        boolean isExists = false;
        try {
            stream = assetManager.open(pathInAssetsDir);
            isExists = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isExists;
    }
}
