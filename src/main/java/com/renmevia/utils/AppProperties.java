/*
 * Holds app and device facts for the whole process, reached through one shared instance. init()
 * must run first: it stores the context and home directory, loads a JSON config from assets and
 * records the default display size. The getters then answer from that JSON, the locale, the
 * package manager, telephony or display metrics. Country, language and device values are computed
 * once and kept in fields, so later locale changes are not seen. Getters that use the context
 * throw NullPointerException if init() has not run.
 */
package com.renmevia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.renmevia.xbrowser.BrowserSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppProperties {

    private static final String mDefualtConfigFile = "app_default_conf.json";

    /**
     * Created on the first getInstance() call, with no locking; every later call returns the same
     * object.
     */
    private static AppProperties sInstance = null;
    private Context mContext = null;
    private String mChannelCode = null;
    private String mCountryCode = null;
    private String mLanguageCode = null;
    private String mFullLanguageCode = null;
    private String mDeviceCode = null;
    private int mVersionCode = 0;
    private String mHomeDir = null;
    private String mDownloadDir = null;
    private String mAppCacheDir = null;
    /**
     * Parsed asset config. It stays null when the asset is missing, empty or not valid JSON, and
     * then getBoolean, getInt and getString return their defaults.
     */
    private JSONObject mJsonPorperties = null;
    private Point mDefaultDispalySize;

    private AppProperties() {

    }

    /**
     * Reads an entry from this app's manifest meta-data bundle; Bundle.getString gives null when
     * the key is absent.
     */
    private String getApplicationStringMeta(String name) throws NameNotFoundException {
        ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA);
        return appInfo.metaData.getString(name);
    }

    public static AppProperties getInstance() {
        if (sInstance == null) {
            sInstance = new AppProperties();
        }
        return sInstance;
    }

    /**
     * Reads the whole asset into one string with no line separators, so a JSON file spread over
     * many lines still parses. Any failure to open or read gives "", which init() treats as having
     * no config.
     */
    private String getStringFromAssets(String file) {
        String ret = "";
        try {
            InputStream inputStream = mContext.getResources().getAssets().open(file);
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
     * Any exception (missing key, a value org.json can't turn into a boolean, and so on) falls
     * through to defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        if (mJsonPorperties != null) {
            try {
                return mJsonPorperties.getBoolean(key);
            } catch (Exception ex) {

            }
        }
        return defValue;
    }

    public String getChannelCode() {
        // A stored preference wins. On first use the manifest meta-data value is copied into
        // preferences, so later calls skip the package manager. If the meta-data is missing,
        // "official" is returned, but it is not the value passed to the preferences.
        String code = BrowserSettings.getInstance().getPreferenceValue("channel_code", null);
        if (code == null) {
            try {
                code = getApplicationStringMeta("UMENG_CHANNEL");
                BrowserSettings.getInstance().putStringPreferenceValue("channel_code",
                        code);
            } catch (NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (code == null) {
                code = "official";
            }
        }

        return code;
    }

    /**
     * Read once from the default locale; for example, en_US gives "US".
     */
    public String getCountryCode() {
        if (mCountryCode == null) {
            mCountryCode = Locale.getDefault().getCountry();
        }

        return mCountryCode;
    }

    public Point getDefaultDispalySize() {
        return mDefaultDispalySize;
    }

    /**
     * Only exact bucket values are mapped. An in-between density such as 420 or 560 gives
     * "unknown".
     */
    public String getDensityDpi() {
        final int desityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        if (desityDpi == 480) {
            return "xxhdpi";
        } else if (desityDpi == 640) {
            return "xxxhdpi";
        } else if (desityDpi == 320) {
            return "xhdpi";
        } else if (desityDpi == 240) {
            return "hdpi";
        } else if (desityDpi == 160) {
            return "mdpi";
        } else if (desityDpi == 120) {
            return "ldpi";
        }
        return "unknown";
    }

    public int getDesityDpi() {
        return mContext.getResources().getDisplayMetrics().densityDpi;
    }

    public String getDeviceCode() {
        if (mDeviceCode == null) {
            mDeviceCode = Build.MODEL;
        }

        return mDeviceCode;
    }

    /**
     * Falls back to the secure ANDROID_ID setting when telephony returns a null or empty ID.
     */
    public String getDeviceId() {
        String deviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * These paths are relative to the home directory given to init(); a home of "MyApp" gives
     * "MyApp/backup". The Full variants put the external storage root and a slash in front, giving
     * "<root>/MyApp/backup".
     */
    public String getExternalBackupDir() {
        return mHomeDir + "/backup";
    }

    public String getExternalCacheDir() {
        return mHomeDir + "/cache";
    }

    public String getExternalDownloadDir() {
        return mHomeDir + "/downloads";
    }

    public String getExternalFullAppCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getExternalCacheDir();
    }

    public String getExternalFullBackupDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getExternalBackupDir();
    }

    public String getExternalFullDownloadDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getExternalDownloadDir();
    }

    /**
     * Cached on first call. zh_CN gives "zh-CN", and a locale with no country gives "zh-".
     */
    public String getFullLanguageCode() {
        if (mFullLanguageCode == null) {
            Locale lang = Locale.getDefault();
            mFullLanguageCode = lang.getLanguage() + "-" + lang.getCountry().toUpperCase();
        }

        return mFullLanguageCode;
    }

    public String getIMEI() {
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Only JSONException is caught, so a missing or non-numeric key gives defValue. org.json also
     * accepts numeric strings such as "5".
     */
    public int getInt(String key, int defValue) {
        if (mJsonPorperties != null) {
            try {
                return mJsonPorperties.getInt(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * Looks up a framework dimension by name, such as "status_bar_height", and returns it in
     * pixels. It returns 0 when getIdentifier finds no such resource and returns 0.
     */
    public int getInternalDimensionSize(String key) {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public String getLanguageCode() {
        if (mLanguageCode == null) {
            mLanguageCode = Locale.getDefault().getLanguage();
        }

        return mLanguageCode;
    }

    public String getString(String key, String defValue) {
        if (mJsonPorperties != null) {
            try {
                return mJsonPorperties.getString(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * mVersionCode is not assigned anywhere in this class, so the package manager is queried on
     * every call; any failure returns 0.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            if (mVersionCode == 0) {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                code = packageInfo.versionCode;
            } else {
                code = mVersionCode;
            }
        } catch (Exception ex) {

        }
        return code;
    }

    /**
     * "1.0" is returned only when the lookup throws; a package with no version name gives null.
     */
    public String getVersionName() {
        String versionName = "1.0";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionName;
    }

    /**
     * True when the language is Chinese or the country is CN; zh_TW and en_CN both return true.
     */
    public boolean inChina() {
        Locale lang = Locale.getDefault();
        String language = lang.getLanguage();
        String country = lang.getCountry();
        country = country.toLowerCase();
        return language.equals("zh") || country.equals("cn");
    }

    /**
     * The config is parsed before getString("cache_dir") reads it, so "cache" is used only when
     * the key is absent or the config failed to load.
     */
    public void init(Context context, String homeDir) {
        this.mContext = context;
        this.mHomeDir = homeDir;
        String jsonData = getStringFromAssets(mDefualtConfigFile);
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                mJsonPorperties = new JSONObject(jsonData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Captured once here; a later rotation or resize does not update mDefaultDispalySize.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mDefaultDispalySize = new Point();
        display.getSize(mDefaultDispalySize);

        mAppCacheDir = getString("cache_dir", "cache");
    }

    public boolean isSystemApp() {
        boolean value = false;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // A set FLAG_SYSTEM bit on this app's own ApplicationInfo means it is installed as
            // part of the system image. A failed lookup leaves false.
            value = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return value;
    }
}
