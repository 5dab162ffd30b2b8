/*
 * Bridges JavaScript in the browser's built-in pages to the native app: each public method carries
 * @JavascriptInterface, so page scripts call it on an instance tied to one BrowserActivity.
 * Setters write a flag into BrowserSettings preferences, often also into its in-memory field, then
 * show a Toast or post UI work. Getters read settings, singletons or content-provider tables and
 * return plain values, JSON array strings or ready-made HTML list fragments for the page to
 * insert. Bridge calls arrive off the main thread, so work on views or the activity is wrapped in
 * runOnUiThread or posted to the activity's handler. The two dialogs built here keep their
 * AlertDialog and checkbox state in fields, so listeners created before the dialog can still reach
 * it.
 */
package com.renmevia.xbrowser.jsinterface;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevia.datasource.DataSourceManager;
import com.renmevia.utils.AppProperties;
import com.renmevia.utils.AppUtils;
import com.renmevia.utils.FileUtils;
import com.renmevia.utils.HttpUtils;
import com.renmevia.utils.ReflectionUtils;
import com.renmevia.widget.messagebox.MessageBoxExHelper;
import com.renmevia.xbrowser.AdBlockManager;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.BrowserDownloadManager;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.BrowserTipsShower;
import com.renmevia.xbrowser.ReadLaterManager;
import com.renmevia.xbrowser.SearchKeyWordsManager;
import com.renmevia.xbrowser.UserDataManager;
import com.renmevia.xbrowser.XSocketProxy;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.dialogs.AboutDlg;
import com.renmevia.xbrowser.dialogs.AdjustFontSizeDlg;
import com.renmevia.xbrowser.dialogs.ChooseSearchEngineDlg;
import com.renmevia.xbrowser.dialogs.ChooseUADlg;
import com.renmevia.xbrowser.dialogs.CustomHomePageDlg;
import com.renmevia.xbrowser.dialogs.SaveTrafficStrategyDlg;
import com.renmevia.xbrowser.dialogs.StatusBarStyleChangeDlg;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserDbHelper;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import web.navigateur.browser.R;

/**
 * Every call goes either to the owning activity, to BrowserSettings, or to a singleton manager;
 * the only per-instance state is the activity and the fields of the two dialogs.
 */
public class JsObjectBrowser {
    /**
     * Owning activity, set once in the constructor. It serves as the Context for Toasts, dialogs
     * and content-resolver queries, and as the route to the UI thread, the handler and the tab
     * controllers.
     */
    private BrowserActivity           mBrowserActivity             = null;

    public JsObjectBrowser(BrowserActivity activity) {
        mBrowserActivity = activity;
    }

    /**
     * Updates both the live flag, which adBlockActived returns at once, and the stored preference,
     * so the choice holds for this session and after a restart. Enabling shows the notice on the
     * UI thread; disabling only shows a toast.
     */
    @JavascriptInterface
    public void activeAdBlock(boolean active) {
        BrowserSettings.getInstance().mAdBlockActived = active;
        BrowserSettings.getInstance().putBooleanPreferenceValue("active-ad-block", active);
        if (active) {
            mBrowserActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mBrowserActivity.showAdBlockNotify();
                }
            });
        } else {
            Toast.makeText(mBrowserActivity, R.string.toast_deactive_ad_block, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the live field that activeAdBlock sets, not the stored preference.
     */
    @JavascriptInterface
    public boolean adBlockActived() {
        return BrowserSettings.getInstance().mAdBlockActived;
    }

    /**
     * Passes the domain and substring straight to AdBlockManager; no check or feedback happens
     * here.
     */
    @JavascriptInterface
    public void addAdBlockRule(String sDomain, String sContains) {
        AdBlockManager.getInstance().addAdBlockRule(sDomain, sContains);
    }

    /**
     * Reduces the URL to its main domain before inserting, so pages of one site map to a single
     * host row. After the insert, the proxy's mHostsUpdated flag is raised to mark the list as
     * changed; removeHost does the same after deleting.
     */
    @JavascriptInterface
    public void addAutoProxyHost(String sUrl) {
        String sHost = HttpUtils.getMainDomain(sUrl);
        ContentValues values = new ContentValues();
        values.put("host", sHost);
        mBrowserActivity.getContentResolver().insert(BrowserProvider.CONTENT_URI_HOST_LIST, values);
        Toast.makeText(mBrowserActivity, "新增了一个科学网址域名", Toast.LENGTH_SHORT).show();
        XSocketProxy.getsInstance().mHostsUpdated = true;
    }

    /**
     * Delegates to the activity with name, URL and width unchanged.
     */
    @JavascriptInterface
    public void addQuickAccess(String sName, String sUrl, int width) {
        mBrowserActivity.addQuickAccess(sName, sUrl, width);
    }

    /**
     * Like the other dialog openers below, this builds a new dialog on every call; none is reused.
     */
    @JavascriptInterface
    public void adjustFontSize() {
        new AdjustFontSizeDlg(mBrowserActivity).show();
    }

    /**
     * Enabling auto proxy below API level 19 is refused with a toast and returns before
     * BrowserSettings is touched. Disabling is allowed on any level. Otherwise the notice or toast
     * comes first, then BrowserSettings.autoProxy records the new state and the switch is logged.
     */
    @JavascriptInterface
    public void autoProxy(boolean active) {
        // android 4.3 不支持自动代理模式
        if (getSdkLevel() < 19 && active) {
            Toast.makeText(mBrowserActivity, R.string.toast_this_option_not_support, Toast.LENGTH_LONG).show();
            return;
        }
        if (active) {
            mBrowserActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mBrowserActivity.showAutoProxyNotify();
                }
            });
        } else {
            Toast.makeText(mBrowserActivity, R.string.toast_deactive_auto_proxy_mode, Toast.LENGTH_LONG).show();
        }
        BrowserSettings.getInstance().autoProxy(active);
        Log.i("xproxy", "change autoproxy switch to " + active);
    }

    /**
     * Delegates to UserDataManager; restroeUserData further down is the matching restore.
     */
    @JavascriptInterface
    public void backupUserData() {
        UserDataManager.getsInstance().backupUserData();
    }

    /**
     * The id arrives as a decimal string, and Integer.parseInt throws on anything else before any
     * toast shows. A finished download (STATUS_SUCCESSFUL) gets the deleted-record message. Any
     * other state, including an unknown id whose info is null, gets the cancel-task message. The
     * manager's cancel call then receives the original string.
     */
    @JavascriptInterface
    public void cancelDownload(String sDownloadId) {
        BrowserDownloadManager.DownloadInfo info = BrowserDownloadManager.getInstance()
                .getDownloadInfo(Integer.parseInt(sDownloadId));
        if (info != null && info.status == DownloadManager.STATUS_SUCCESSFUL) {
            Toast.makeText(mBrowserActivity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mBrowserActivity, R.string.toast_cancel_download_task, Toast.LENGTH_SHORT).show();
        }
        BrowserDownloadManager.getInstance().cancelDownload(sDownloadId);
    }

    @JavascriptInterface
    public void changeSaveTrafficStrategy() {
        new SaveTrafficStrategyDlg(mBrowserActivity).show();
    }

    @JavascriptInterface
    public void changeStatusBarStyle() {
        new StatusBarStyleChangeDlg(mBrowserActivity).show();
    }

    /**
     * Passes true to the activity's update check.
     */
    @JavascriptInterface
    public void checkUpdate() {
        mBrowserActivity.checkUpdate(true);
    }

    @JavascriptInterface
    public void chooseSearchEngine() {
        new ChooseSearchEngineDlg(mBrowserActivity).show();
    }

    @JavascriptInterface
    public void chooseUA() {
        new ChooseUADlg(mBrowserActivity).show();
    }

    /**
     * The UA dialog now shown. It is a field because the radio listener is built before create()
     * runs and must dismiss the dialog once a choice is made.
     */
    AlertDialog uadlg = null;

    /**
     * Checks the radio button that matches the stored user_agent value before the listener is
     * attached, so this first check() triggers no save. "0" checks R.id.android and "1" checks
     * R.id.desktop; any other stored value leaves no button checked. The transparent ColorDrawable
     * lets the inflated layout draw its own background instead of the dialog frame.
     */
    @JavascriptInterface
    public void uaDialog() {
        LayoutInflater inflater = mBrowserActivity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dlg_choose_ua, null);
        AlertDialog.Builder uaDialog = new AlertDialog.Builder(mBrowserActivity,
                android.support.design.R.style.Theme_AppCompat);
        uaDialog.setView(dialoglayout);
        uaDialog.setCancelable(false);
        RadioGroup rdGroup = (RadioGroup) dialoglayout.findViewById(R.id.radioGroup);
        String ua = BrowserSettings.getInstance().getPreferenceValue("user_agent", "0");
        if (ua.equals("0")) {
            rdGroup.check(R.id.android);
        } else if (ua.equals("1")) {
            rdGroup.check(R.id.desktop);
        }

        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the two known buttons falls back to "0".
                String chosenUA = "0";
                switch (checkedId) {
                    case R.id.android:
                        chosenUA = "0";
                        break;
                    case R.id.desktop:
                        chosenUA = "1";
                        break;
                }
                // The preference is saved first, then syncWebviewSettings is posted so the WebView
                // settings are rebuilt from the new value. The dialog closes on the first change,
                // so each opening allows a single pick.
                BrowserSettings.getInstance().putStringPreferenceValue("user_agent", chosenUA);
                mBrowserActivity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mBrowserActivity.syncWebviewSettings();
                    }
                });
                uadlg.dismiss();
            }
        });

        // uadlg must be assigned here, before any radio click can reach the listener's dismiss
        // call.
        uadlg = uaDialog.create();
        ColorDrawable cd = new ColorDrawable(0x00000000);
        uadlg.getWindow().setBackgroundDrawable(cd);
        uadlg.show();

    }

    /**
     * Only opens the clean-data dialog; the cleaning itself happens in onOk when OK is pressed.
     */
    @JavascriptInterface
    public void cleanData() {
        alertNoInternetDialog();
    }


    /**
     * The clean-data dialog. It is a field for the same reason as uadlg: the OK and Cancel
     * handlers dismiss it.
     */
    AlertDialog alertNoInternet = null;

    /**
     * Working copies of the three checkboxes. They are reloaded from preferences each time the
     * dialog opens, changed by the checkbox listeners, and read by onOk. Cancel writes nothing, so
     * discarded edits are overwritten at the next opening.
     */
    private boolean mCleanWebCacheChecked   = false;
    private boolean mCleanAppCacheChecked   = false;
    private boolean mCleanCookiesChecked    = false;

    /**
     * Builds the dialog with each checkbox seeded from its stored preference, default true, so on
     * first use all three kinds of data are selected. The three keys read here must match the ones
     * onOk writes, or the saved choices will not come back.
     */
    @JavascriptInterface
    public void alertNoInternetDialog() {
        LayoutInflater inflater = mBrowserActivity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dlg_clean_data, null);
        AlertDialog.Builder noInternet = new AlertDialog.Builder(mBrowserActivity);
        noInternet.setView(dialoglayout);
        noInternet.setCancelable(false);

        CheckBox cleanWebCacheChecked = (CheckBox) dialoglayout.findViewById(R.id.clean_web_cache); //页面缓存
        // The listener is attached after setChecked, so seeding the box does not pass through the
        // listener; the field is set directly from the preference.
        mCleanWebCacheChecked = BrowserSettings.getInstance().getPreferenceValue("clean_web_cache_checked",true);
        cleanWebCacheChecked.setChecked(mCleanWebCacheChecked);
        cleanWebCacheChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mCleanWebCacheChecked = isChecked;
            }
        });

        CheckBox cleanAppCacheChecked = (CheckBox) dialoglayout.findViewById(R.id.clean_app_cache); //缓存记录
        mCleanAppCacheChecked = BrowserSettings.getInstance().getPreferenceValue("clean_web_app_cache_checked", true);
        cleanAppCacheChecked.setChecked(mCleanAppCacheChecked);
        cleanAppCacheChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mCleanAppCacheChecked = isChecked;
            }
        });

        CheckBox cleanCookiesChecked = (CheckBox) dialoglayout.findViewById(R.id.clean_cookies); //cookies记录
        mCleanCookiesChecked = BrowserSettings.getInstance().getPreferenceValue("clean_web_cookies_checked", true);
        cleanCookiesChecked.setChecked(mCleanCookiesChecked);
        cleanCookiesChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mCleanCookiesChecked = isChecked;
            }
        });

        // OK runs onOk before dismissing, so the choices are saved and cleaning is queued even
        // though the dialog then closes.
        TextView btnOk = (TextView) dialoglayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOk();
                alertNoInternet.dismiss();
            }
        });


        // Cancel goes through onCancel, which does nothing, so only the dismiss has an effect.
        TextView btnCancel = (TextView) dialoglayout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel();
                alertNoInternet.dismiss();
            }
        });


        alertNoInternet = noInternet.create();
        ColorDrawable cd = new ColorDrawable(0x00000000);
        alertNoInternet.getWindow().setBackgroundDrawable(cd);
        alertNoInternet.show();
    }

    /**
     * Does nothing; Cancel therefore only closes the dialog, and the unsaved checkbox state never
     * reaches preferences.
     */
    @JavascriptInterface
    public void onCancel(){
    }

    /**
     * Persists the three choices first, so the next dialog opens with them, then posts the
     * selected clean-up steps to the UI thread. The toast shows right away, before the posted
     * steps have run.
     */
    @JavascriptInterface
    public void onOk() {
        BrowserSettings.getInstance().putBooleanPreferenceValue("clean_web_cache_checked",mCleanWebCacheChecked);
        BrowserSettings.getInstance().putBooleanPreferenceValue("clean_web_app_cache_checked",mCleanAppCacheChecked);
        BrowserSettings.getInstance().putBooleanPreferenceValue("clean_web_cookies_checked",mCleanCookiesChecked);

        // The fields are read when the runnable runs. Each step runs only if its box was checked;
        // with all three unchecked nothing is cleaned, but the toast still appears.
        mBrowserActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("cache","execute clean cache ....");
                if(mCleanWebCacheChecked){
                    BrowserSettings.getInstance().cleanWebCache();
                }
                if(mCleanAppCacheChecked){
                    BrowserSettings.getInstance().cleanAppCache();
                }
                if(mCleanCookiesChecked){
                    BrowserSettings.getInstance().clearCookies();
                }
            }
        });
        Toast.makeText(mBrowserActivity, R.string.toast_data_clean, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the on-exit cleaning choice and mirrors it into BrowserSettings.mCleanWebCacheOnExit
     * for the running session.
     */
    @JavascriptInterface
    public void cleanWebCacheOnExit(boolean cleanWebcacheOnExit) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("clean-web-cache-on-exit", cleanWebcacheOnExit);
        BrowserSettings.getInstance().mCleanWebCacheOnExit = cleanWebcacheOnExit;
    }

    /**
     * Writes the flag that notifyBlockNumberAds checks; true suppresses its block-count toast.
     */
    @JavascriptInterface
    public void closeAdBlockToast(boolean close) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("close-ad-block-toast", close);
    }

    /**
     * Persists the gesture switch and applies it to the live field. Re-enabling gestures also
     * shows the tip about them; disabling only shows a toast.
     */
    @JavascriptInterface
    public void disableBackForwardGesture(boolean checked) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("disable-back-forward-gesture", checked);
        BrowserSettings.getInstance().mDisableBackForwardGesture = checked;
        if (checked) {
            Toast.makeText(mBrowserActivity, R.string.toast_disable_back_forward_gesture, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mBrowserActivity, R.string.toast_enable_back_forward_gesture, Toast.LENGTH_SHORT).show();
            // show tips
            BrowserTipsShower.getInstance().showTipsBackOrForwardGesture();
        }
    }

    /**
     * Sets the live flag and the stored preference together.
     */
    @JavascriptInterface
    public void disableSearchBarHotWord(boolean checked) {
        BrowserSettings.getInstance().mDisableHotwordInSearchBar = checked;
        BrowserSettings.getInstance().putBooleanPreferenceValue("disable-search-bar-hotword", checked);
    }

    /**
     * Only the preference is written; no in-memory field is updated here.
     */
    @JavascriptInterface
    public void disableUrlAutoComplete(boolean checked) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("disable-url-auto-complete", checked);
    }

    /**
     * Shows the current text zoom in a toast and opens a sample message box; it changes no state.
     */
    @JavascriptInterface
    public void doTest() {
        Toast.makeText(mBrowserActivity, "do tests " + BrowserSettings.getInstance().getTextZoom(), Toast.LENGTH_SHORT).show();
        MessageBoxExHelper.getInstance().showMessageBox(null, "hello message", "test", null);
    }

    /**
     * Either way the switch runs on the activity's handler after a 1000 ms delay rather than at
     * once; the flag picks enter or exit.
     */
    @JavascriptInterface
    public void enterFullScreenMode(final boolean enter) {
        if (enter) {
            mBrowserActivity.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBrowserActivity.enterFullscreenMode();
                }
            }, 1000);
        } else {
            mBrowserActivity.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBrowserActivity.exitFullscreenMdde();
                }
            }, 1000);
        }
    }

    /**
     * The enter-night-mode preference is saved on the calling thread. The theme switch, the
     * browser_theme preference, the WebView sync and the reload of each controller then run on the
     * handler, in that order, so pages reload with settings already synced.
     */
    @JavascriptInterface
    public void enterNightMode(final boolean enter) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("enter-night-mode", enter);
        mBrowserActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (enter) {
                    BrowserThemeManager.getInstance().applyTheme("night");
                    BrowserSettings.getInstance().putStringPreferenceValue("browser_theme", "night");
                } else {
                    BrowserThemeManager.getInstance().applyTheme("default");
                    BrowserSettings.getInstance().putStringPreferenceValue("browser_theme", "default");
                }
                mBrowserActivity.syncWebviewSettings();

                // Every controller in the active stack's back-forward list is reloaded, not only
                // the visible one, so earlier pages in the stack also render with the new theme.
                Iterator iter = mBrowserActivity.getBrowserControllerManager()
                        .getActiveStack().getBackForwardList().iterator();
                while (iter.hasNext()) {
                    BrowserController controller = (BrowserController) iter.next();
                    controller.reload();
                }
            }
        });
    }

    /**
     * Private mode turns remember_passwords and save_formdata off, and normal mode turns both on.
     * Leaving private mode therefore enables them even if they were off before it was entered. The
     * WebView sync is posted last so it reads the values just written.
     */
    @JavascriptInterface
    public void enterPrivateMode(boolean enter) {
        BrowserSettings.getInstance().putBooleanPreferenceValue("enter-private-mode", enter);
        if (enter) {

            // 匿名模式下,disable 保存密码和表单填充功能
            BrowserSettings.getInstance().putBooleanPreferenceValue("remember_passwords", false);
            BrowserSettings.getInstance().putBooleanPreferenceValue("save_formdata", false);

            Toast.makeText(mBrowserActivity, R.string.toast_enter_private_mode, Toast.LENGTH_SHORT).show();
        } else {
            // 普通模式下,enable 保存密码和表单填充功能
            BrowserSettings.getInstance().putBooleanPreferenceValue("remember_passwords", true);
            BrowserSettings.getInstance().putBooleanPreferenceValue("save_formdata", true);

            Toast.makeText(mBrowserActivity, R.string.toast_enter_normal_mode, Toast.LENGTH_SHORT).show();
        }

        mBrowserActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mBrowserActivity.syncWebviewSettings();
            }
        });
    }

    /**
     * Returns AdBlockManager's rule data string unchanged.
     */
    @JavascriptInterface
    public String getAdBlockRuleData() {
        return AdBlockManager.getInstance().getAdBlockRuleData();
    }

    /**
     * Builds an HTML list fragment: a divider header, one paragraph per ad-block group row with
     * its label and hit_count, then a second divider. Type 0 uses label 1, type 2 label 3 and type
     * 3 label 2; any other type gives an empty paragraph. If the query returns null or throws,
     * whatever was built so far is returned, possibly just the header and an opening cell.
     */
    @JavascriptInterface
    public String getAdBlockRuleStatus() {
        StringBuffer sb = new StringBuffer();
        sb.append(" <li class=\"table-view-cell table-view-divider\">"
                + mBrowserActivity.getString(R.string.web_str_adb_stat_text) + "</li>");
        sb.append("<li class=\"table-view-cell\">");
        try {
            Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_AD_BLOCK_GROUP,
                    null, null, null, null);
            if (cursor != null) {
                sb.append("<div class=\"media-body\">");
                if (cursor.moveToFirst()) {
                    do {
                        sb.append("<p>");
                        int hit_count = cursor.getInt(cursor.getColumnIndex("hit_count"));
                        int rule_type = cursor.getInt(cursor.getColumnIndex("rule_type"));
                        switch (rule_type) {
                            case 0:
                                sb.append(mBrowserActivity.getString(R.string.web_str_adb_rule_type_1) + hit_count);
                                break;
                            case 2:
                                sb.append(mBrowserActivity.getString(R.string.web_str_adb_rule_type_3) + hit_count);
                                break;
                            case 3:
                                sb.append(mBrowserActivity.getString(R.string.web_str_adb_rule_type_2) + hit_count);
                                break;
                        }
                        sb.append("</p>");
                    } while (cursor.moveToNext());
                }
                cursor.close();
                sb.append("</div>");
                sb.append("</li>");
                sb.append(" <li class=\"table-view-cell table-view-divider\">"
                        + mBrowserActivity.getString(R.string.web_str_adb_manage_user_rule) + "</li>");
            }
        } catch (Exception e) {
            // nothing todo;
        }

        return sb.toString();
    }

    /**
     * Returns a JSON array of {title, url} objects, most recently visited first, or "[]" when
     * there are none. An exception while reading ends the loop and returns the rows collected so
     * far. The swipe-to-delete tip shows only when at least one bookmark was read.
     */
    @JavascriptInterface
    public String getBookmarks() {
        JSONArray ret = new JSONArray();
        int count = 0;
        Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_BOOKMARK,
                BrowserDbDefine.BOOKMARK_PROJECTION, null, null, "last_visit DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject data = new JSONObject();
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        data.put("title", title);
                        data.put("url", url);
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
            }
        }
        if (count > 0) {
            // show tips
            BrowserTipsShower.getInstance().showTipsSwipeToDeleteBookmarkItem();
        }
        return ret.toString();
    }

    /**
     * support_proxy is stored as a string, so it is special-cased and compared with "true". Every
     * other key is read as a boolean that defaults to false. A null key throws at the equals call.
     */
    @JavascriptInterface
    public boolean getBooleanPreference(String sKey) {
        if (sKey.equals("support_proxy")) {
            return BrowserSettings.getInstance().getPreferenceValue("support_proxy", "false").equals("true");
        }
        return BrowserSettings.getInstance().getPreferenceValue(sKey, false);
    }

    /**
     * Assembles an HTML list of build, device, screen and storage details, one table-view-cell per
     * item plus an empty last cell. Screen values come from getScreenSize and getScreenDensity, so
     * they reflect the default display at the time of the call.
     */
    @JavascriptInterface
    public String getBrowsreInfo() {
        String info = "\n" + "            <li class=\"table-view-cell\">version name: "
                + AppProperties.getInstance().getVersionName() + "</li>\n"
                + "            <li class=\"table-view-cell\">version code: "
                + AppProperties.getInstance().getVersionCode() + "</li>\n"
                + "            <li class=\"table-view-cell\">channel code: "
                + AppProperties.getInstance().getChannelCode() + "</li>\n"
                + "            <li class=\"table-view-cell\">device id: " + AppProperties.getInstance().getDeviceId()
                + "</li>\n" + "            <li class=\"table-view-cell\">mobile model: "
                + AppProperties.getInstance().getDeviceCode() + "</li>\n"
                + "            <li class=\"table-view-cell\">language code: "
                + AppProperties.getInstance().getLanguageCode() + "</li>\n"
                + "            <li class=\"table-view-cell\">country code: "
                + AppProperties.getInstance().getCountryCode() + "</li>\n"
                + "            <li class=\"table-view-cell\">mobile imei: " + AppProperties.getInstance().getIMEI()
                + "</li>\n" + "            <li class=\"table-view-cell\">screen size: " + getScreenSize() + "</li>\n"
                + "            <li class=\"table-view-cell\">screen density: " + getScreenDensity() + "</li>\n"
                + "            <li class=\"table-view-cell\">phone model: " + Build.MODEL + "</li>\n"
                + "            <li class=\"table-view-cell\">phone os: " + Build.VERSION.RELEASE + " api level:"
                + Build.VERSION.SDK + "</li>\n" + "            <li class=\"table-view-cell\">package name: "
                + mBrowserActivity.getPackageName() + "</li>\n" + "            <li class=\"table-view-cell\">system app: "
                + AppProperties.getInstance().isSystemApp() + "</li>\n"
                + "            <li class=\"table-view-cell\">cache dir: "
                + AppProperties.getInstance().getExternalCacheDir() + "</li>\n"
                + "            <li class=\"table-view-cell\">download dir: "
                + AppProperties.getInstance().getExternalDownloadDir() + "</li>\n"
                + "            <li class=\"table-view-cell\">backup dir: "
                + AppProperties.getInstance().getExternalBackupDir() + "</li>\n"
                + "            <li class=\"table-view-cell\"></li>";
        return info;
    }

    /**
     * Returns null to the page when the manager has no record for the id. Otherwise it returns a
     * JSON object with the raw byte counts, the DownloadManager status, and text_progress, which
     * is the two formatSize results joined as "downloaded/total". A non-numeric id throws in
     * parseInt.
     */
    @JavascriptInterface
    public String getDownloadInfo(String sDownloadId) {
        BrowserDownloadManager.DownloadInfo info = BrowserDownloadManager.getInstance()
                .getDownloadInfo(Integer.parseInt(sDownloadId));
        if (info == null)
            return null;
        Log.i("js-console", "info:info.totalBytes:" + info.totalBytes + "info.downloadedSofar" + info.downloadedSofar);
        JSONObject retObj = new JSONObject();

        String sCurVal = AppUtils.formatSize(info.downloadedSofar);// 文件大小,已下载大小自动调整
        String sTotalVal = AppUtils.formatSize(info.totalBytes);// 文件大小,已下载大小自动调整

        String textProgress = String.format("%s/%s", sCurVal, sTotalVal);
        try {
            retObj.put("downloaded", info.downloadedSofar);
            retObj.put("total", info.totalBytes);
            retObj.put("status", info.status);
            retObj.put("text_progress", textProgress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retObj.toString();
    }

    /**
     * The id "latest" drops the category filter and sorts all rows by created_at, newest first;
     * any other id selects rows with that cate_id, highest score first. Each item gets an icon URL
     * derived from its url and an added flag telling whether it is already a quick-access entry.
     * With no rows, the user is told to reload, the h5store data source is preloaded, and "[]" is
     * returned.
     */
    @JavascriptInterface
    public String getH5storeItems(String sCatId) {
        JSONArray ret = new JSONArray();
        String selection = "cate_id = ?";
        String selectionArgs[] = { sCatId };
        String orderBy = "score DESC";
        // This runs before the try block, so a null id throws here instead of being swallowed.
        boolean isLatest = sCatId.equals("latest");
        int count = 0;
        try {
            if (isLatest) {
                selection = null;
                selectionArgs = null;
                orderBy = "created_at DESC";
            }

            // Queries the database helper directly rather than the provider. Any exception inside
            // the loop is swallowed and the partial array is returned.
            Cursor cursor = BrowserDbHelper.getInstance().getReadableDatabase().query("h5store",
                    BrowserDbDefine.H5STORE_PROJECTION, selection, selectionArgs, null, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        JSONObject data = new JSONObject();
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String intro = cursor.getString(cursor.getColumnIndex("intro"));
                        int ctr_flag = cursor.getInt(cursor.getColumnIndex("ctr_flag"));
                        data.put("title", title);
                        data.put("url", url);
                        data.put("intro", intro);
                        data.put("ctr_flag", ctr_flag);
                        data.put("icon_url", AppUtils.getWebPageIconUrl(url));
                        // One extra lookup per row decides the added flag.
                        if (BrowserDbHelper.getInstance().isExistQuickAccess(url)) {
                            data.put("added", true);
                        } else {
                            data.put("added", false);
                        }
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                else {
                    Toast.makeText(mBrowserActivity, "no data please reload page", Toast.LENGTH_SHORT).show();
                    DataSourceManager.getInstance().preLoadDataSource("browser.h5store");
                }
                cursor.close();
            }
        } catch (Exception e) {
            // do nothing
        }
        return ret.toString();
    }

    /**
     * Reads the history table through the database helper, newest visit first and capped at 2000
     * rows, and returns the rows as a JSON array of {title, url}.
     */
    @JavascriptInterface
    public String getHistories() {
        JSONArray ret = new JSONArray();
        String selection = null;
        String selectionArgs[] = null;
        String orderBy = "last_visit DESC";
        int count = 0;
        String limit = "2000";
        Cursor cursor = BrowserDbHelper.getInstance().getReadableDatabase().query("history",
                BrowserDbDefine.HISTORY_PROJECTION, selection, selectionArgs, null, null, orderBy, limit);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {

                        JSONObject data = new JSONObject();
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        data.put("title", title);
                        data.put("url", url);
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret.toString();
    }

    /**
     * Returns each host-list row as {host}, in the provider's default order; after a read error,
     * the rows gathered so far are returned.
     */
    @JavascriptInterface
    public String getHosts() {
        JSONArray ret = new JSONArray();
        int count = 0;
        Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_HOST_LIST,
                BrowserDbDefine.HOST_LIST_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject data = new JSONObject();
                        String val = cursor.getString(cursor.getColumnIndex("host"));
                        data.put("host", val);
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret.toString();
    }

    /**
     * Lists only rules whose rule_type is 2. Each row's extra column is exposed as origin_url and
     * reduced to origin_site through parseMainDomainByUrl. rule_hash is the key that removeAdRule
     * deletes by.
     */
    @JavascriptInterface
    public String getMarkingAdBlockRules() {
        JSONArray ret = new JSONArray();
        String selection = "rule_type = ?";
        String[] selectionArgs = { "2" };
        String sortOrder = null;
        Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_AD_RULE,
                BrowserDbDefine.AD_RULE_PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {

                        JSONObject data = new JSONObject();
                        String hash = cursor.getString(cursor.getColumnIndex("rule_hash"));
                        String extra = cursor.getString(cursor.getColumnIndex("extra"));
                        int hit_times = cursor.getInt(cursor.getColumnIndex("hit_times"));
                        data.put("rule_hash", hash);
                        data.put("origin_url", extra);
                        data.put("origin_site", HttpUtils.parseMainDomainByUrl(extra)); // 网站名
                        data.put("hit_times", hit_times);// 命中次数
                        ret.put(data);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
                e.printStackTrace();
            }
        }
        return ret.toString();
    }

    /**
     * Returns an HTML media-body block with four formatted byte totals from XSocketProxy: sent,
     * received, remaining free flow and earned flow.
     */
    @JavascriptInterface
    public String getProxyFlowInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("             <div class=\"media-body\">\n");
        sb.append("                      <p> 发送流量: " + AppUtils.formatSize(XSocketProxy.getsInstance().getTotalSend())
                + "</p>\n");
        sb.append("                      <p> 接收流量: "
                + AppUtils.formatSize(XSocketProxy.getsInstance().getTotalRecevice()) + "</p>\n");
        sb.append("                      <p> 剩余流量: " + AppUtils.formatSize(XSocketProxy.getsInstance().getFreeFlow())
                + "</p>\n");
        sb.append("                      <p> 回赠流量: " + AppUtils.formatSize(XSocketProxy.getsInstance().getEarnFlow())
                + "</p>\n");
        sb.append("                  </div>");
        return sb.toString();
    }

    /**
     * The same formatted values as in getProxyFlowInfo, for pages that need one total alone.
     */
    @JavascriptInterface
    public String getProxyTotalReceived() {
        return AppUtils.formatSize(XSocketProxy.getsInstance().getTotalRecevice());
    }

    @JavascriptInterface
    public String getProxyTotalSend() {
        return AppUtils.formatSize(XSocketProxy.getsInstance().getTotalSend());
    }

    /**
     * The default display's density factor as text, such as "2.0" when the density is 2.
     */
    @JavascriptInterface
    public String getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        mBrowserActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return "" + dm.density;
    }

    /**
     * Width and height in pixels as "WxH", such as "1080x1920"; the values follow the current
     * orientation.
     */
    @JavascriptInterface
    public String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        mBrowserActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return "" + dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The same dimensions as getScreenSize, but passed through float, so the text reads like
     * "1080.0x1920.0".
     */
    @JavascriptInterface
    public String getScreenSizeInPiex() {
        DisplayMetrics dm = new DisplayMetrics();
        mBrowserActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        return "" + width + "x" + height;
    }

    /**
     * Also the gate used by autoProxy and useProxy, which refuse enabling below 19.
     */
    @JavascriptInterface
    public int getSdkLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Finds the R.string field named sResName by reflection and returns its localized text, so
     * pages can show the app's strings.
     */
    @JavascriptInterface
    public String getStringResource(String sResName) {
        int nResId = (Integer) ReflectionUtils.getStaticField(R.string.class, sResName);
        return mBrowserActivity.getResources().getString(nResId);
    }

    /**
     * The text zoom percentage that zoomIn and zoomOut change in steps of 25.
     */
    @JavascriptInterface
    public int getTextSize() {
        return BrowserSettings.getInstance().getTextZoom();
    }

    /**
     * When a newer version is known, formats the stored last_version_name and last_version_code
     * into the new-version message, with defaults "1.1" and "0". Otherwise it formats the
     * installed version name and code into the up-to-date message.
     */
    @JavascriptInterface
    public String getUpdateInfo() {
        String ret = "";
        if (hasNewVersion()) {
            String name = BrowserSettings.getInstance().getPreferenceValue("last_version_name", "1.1");
            String code = BrowserSettings.getInstance().getPreferenceValue("last_version_code", "0");
            ret = String.format(mBrowserActivity.getString(R.string.web_str_found_new_ver), name, code);
        } else {
            String name = AppProperties.getInstance().getVersionName();
            String code = "" + AppProperties.getInstance().getVersionCode();
            ret = String.format(String.format(mBrowserActivity.getString(R.string.web_str_is_latest_ver), name, code));
        }
        return ret;
    }

    /**
     * Returns "#" when no update_url is stored.
     */
    @JavascriptInterface
    public String getUpdateUrl() {
        return BrowserSettings.getInstance().getPreferenceValue("update_url", "#");
    }

    @JavascriptInterface
    public boolean hasFreePrivilegeFlow() {
        return XSocketProxy.getsInstance().hasFreeFlow();
    }

    @JavascriptInterface
    public boolean hasNewVersion() {
        return mBrowserActivity.hasNewVersion();
    }

    /**
     * This and the next two getters read live BrowserSettings fields directly, not stored
     * preferences.
     */
    @JavascriptInterface
    public boolean inAutoProxyMode() {
        return BrowserSettings.getInstance().mInAutoProxyMode;
    }

    @JavascriptInterface
    public boolean inNightMode() {
        return BrowserSettings.getInstance().mInNightMode;
    }

    @JavascriptInterface
    public boolean inProxyMode() {
        return BrowserSettings.getInstance().mInProxyModel;
    }

    /**
     * Screen model 1 means the toolbar is locked; lockToolbar writes 1 or 0.
     */
    @JavascriptInterface
    public boolean isLockToolbar() {
        return 1 == BrowserSettings.getInstance().getScreenModel();
    }

    /**
     * keepPortrait stores "portrait" or "auto", and only the first counts as portrait.
     */
    @JavascriptInterface
    public boolean isPortraitModel() {
        return BrowserSettings.getInstance().getScreenOrientation().equals("portrait");
    }

    /**
     * Persists the choice and applies it to the activity at once. Portrait locks the orientation;
     * otherwise FULL_SENSOR lets the device rotate to any of its four orientations.
     */
    @JavascriptInterface
    public void keepPortrait(boolean keep) {
        if (keep) {

            // set portrait;
            BrowserSettings.getInstance().setScreenOrientation("portrait");
            mBrowserActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // show tips
            Toast.makeText(mBrowserActivity, R.string.toast_screen_is_portrait_model, Toast.LENGTH_LONG).show();
        } else {
            BrowserSettings.getInstance().setScreenOrientation("auto");
            mBrowserActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            Toast.makeText(mBrowserActivity, R.string.toast_screen_is_full_sensor_model, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the download table newest first, by create_at, as {download_id, title, fileName,
     * status}. file_name is cut to its bare file name, and a missing title or file name becomes
     * "unknow".
     */
    @JavascriptInterface
    public String loadDownloads() {
        JSONArray ret = new JSONArray();
        int count = 0;
        Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_DOWNLOAD,
                BrowserDbDefine.DOWNLOAD_PROJECTION, null, null, "create_at DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject data = new JSONObject();
                        int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        fileName = FileUtils.extractFileNameFromFullName(fileName);
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        data.put("download_id", downloadId);
                        if (title == null) {
                            title = "unknow";
                        }
                        if (fileName == null) {
                            fileName = "unknow";
                        }
                        data.put("title", title);
                        data.put("fileName", fileName);
                        data.put("status", status);
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret.toString();
    }

    /**
     * Returns read-later rows newest first with id (the row's _id), url, title, visits and status;
     * a null title becomes "unknow".
     */
    @JavascriptInterface
    public String loadReadlaters() {
        JSONArray ret = new JSONArray();
        int count = 0;
        Cursor cursor = mBrowserActivity.getContentResolver().query(BrowserProvider.CONTENT_URI_READLATER,
                BrowserDbDefine.READLATER_PROJECTION, null, null, "create_at DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject data = new JSONObject();
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        int visits = cursor.getInt(cursor.getColumnIndex("visits"));
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        data.put("id", _id);
                        data.put("url", url);
                        if (title == null) {
                            title = "unknow";
                        }
                        data.put("title", title);
                        data.put("visits", visits);
                        data.put("status", status);
                        ret.put(data);
                        count++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret.toString();
    }

    /**
     * Locking saves screen model 1 at once and posts only the layout change. Unlocking posts both
     * the save of 0 and the layout change, so until the handler runs, isLockToolbar still reports
     * true.
     */
    @JavascriptInterface
    public void lockToolbar(boolean lock) {
        if (lock) {
            BrowserSettings.getInstance().setScreenModel(1);
            mBrowserActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mBrowserActivity.getRootContainer().keepNormal();
                    Toast.makeText(mBrowserActivity, R.string.toast_toolbar_is_locked, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mBrowserActivity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    BrowserSettings.getInstance().setScreenModel(0);
                    mBrowserActivity.getRootContainer().keepAuto();
                    Toast.makeText(mBrowserActivity, R.string.toast_toolbar_is_unlocked, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * mark touch element is advertisement
     */
    @JavascriptInterface
    public void markTouchElementIsAd(boolean mark) {
        // Only a WebView-based active controller can mark elements. instanceof is false for null,
        // so with no active controller the call does nothing.
        final BrowserController controller = (BrowserController) mBrowserActivity.getBrowserControllerManager()
                .getActiveController();
        if (controller != null && controller instanceof WebViewBrowserController) {
            ((WebViewBrowserController) controller).doMarkTouchElementIsAd(mark);
        }
    }

    /**
     * Skipped when the close-ad-block-toast preference is true.
     */
    @JavascriptInterface
    public void notifyBlockNumberAds(int nAds) {
        if (!BrowserSettings.getInstance().getPreferenceValue("close-ad-block-toast", false)) {
            Toast.makeText(mBrowserActivity, "Total block " + nAds + "Ads", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the internal browser:autoproxy page in a tab on the UI thread; openMarkingRules does
     * the same for browser:block-rule.
     */
    @JavascriptInterface
    public void openAutoProxySetting() {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.openUrlInTab("browser:autoproxy");
            }
        });
    }

    /**
     * Passes the id string unchanged to the download manager.
     */
    @JavascriptInterface
    public void openDownload(String downloadId) {
        BrowserDownloadManager.getInstance().openDownload(downloadId);
    }

    /**
     * Passes the URL unchanged to openUrlInTab on the UI thread, the same path openUrl takes.
     */
    @JavascriptInterface
    public void openLocalPage(final String sUrl) {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.openUrlInTab(sUrl);
            }
        });

    }

    /**
     * Shows the rank message bar on the UI thread; it opens no store page itself.
     */
    @JavascriptInterface
    public void openMarket() {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.showRankMessageBar();
            }
        });
    }

    @JavascriptInterface
    public void openMarkingRules() {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.openUrlInTab("browser:block-rule");
            }
        });
    }

    @JavascriptInterface
    public void openReadLater(String id) {
        ReadLaterManager.getsInstance().openReadLater(mBrowserActivity, id);
    }

    /**
     * sUrl is final so the runnable can still use it after this bridge call has returned.
     */
    @JavascriptInterface
    public void openUrl(final String sUrl, int nOpenType) {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.openUrlInTab(sUrl);
            }
        });

    }

    /**
     * Deletes the rule rows with that hash, the value getMarkingAdBlockRules returns as rule_hash.
     * The toast shows even when no row matched.
     */
    @JavascriptInterface
    public void removeAdRule(String sRuleHash) {
        String sSelection = "rule_hash = ?";
        String[] selectionArgs = { sRuleHash };
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_AD_RULE, sSelection, selectionArgs);
        Toast.makeText(mBrowserActivity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes every bookmark row, with no confirmation or toast.
     */
    @JavascriptInterface
    public void removeAllBookmarks() {
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_BOOKMARK, null, null);
    }

    @JavascriptInterface
    public void removeAllDownloads() {
        BrowserDownloadManager.getInstance().removeAllDownloads();
    }

    @JavascriptInterface
    public void removeAllHistories() {
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_HISTORY, null, null);
    }

    @JavascriptInterface
    public void removeAllReadlaters() {
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_READLATER, null, null);
        // Their saved copies go too, as removeReadLater's do: a later row may get the same id.
        File[] copies = new File(mBrowserActivity.getFilesDir(), "readlater").listFiles();
        // The null check covers a missing readlater directory, where listFiles returns null; a
        // false result from delete is not checked.
        for (int i = 0; copies != null && i < copies.length; i++) {
            copies[i].delete();
        }
    }

    /**
     * Deletes by exact url, so every bookmark row with that URL is removed.
     */
    @JavascriptInterface
    public void removeBookmark(String url) {
        String sSelection = "url = ?";
        String[] selectionArgs = { url };
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_BOOKMARK, sSelection, selectionArgs);
        Toast.makeText(mBrowserActivity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes only the stored record by download_id; unlike cancelDownload, it does not go through
     * BrowserDownloadManager.
     */
    @JavascriptInterface
    public void removeDownloadItem(String sDownloadId) {
        String sSelection = "download_id = ?";
        String[] args = { sDownloadId };
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_DOWNLOAD, sSelection, args);
        Toast.makeText(mBrowserActivity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes every history row with exactly this URL.
     */
    @JavascriptInterface
    public void removeHistory(String url) {
        String sSelection = "url = ?";
        String[] selectionArgs = { url };
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_HISTORY, sSelection, selectionArgs);
        Toast.makeText(mBrowserActivity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the proxy's host list as changed after deleting, as addAutoProxyHost does after
     * inserting.
     */
    @JavascriptInterface
    public void removeHost(String sHost) {
        String sSelection = "host = ?";
        String[] selectionArgs = { sHost };
        mBrowserActivity.getContentResolver().delete(BrowserProvider.CONTENT_URI_HOST_LIST, sSelection, selectionArgs);
        Toast.makeText(mBrowserActivity, "删除了一条主机记录", Toast.LENGTH_SHORT).show();
        XSocketProxy.getsInstance().mHostsUpdated = true;
    }

    @JavascriptInterface
    public void removeReadLater(String id) {
        ReadLaterManager.getsInstance().removeReadLater(mBrowserActivity, id);
    }

    @JavascriptInterface
    public void restroeUserData() {
        UserDataManager.getsInstance().restoreUserData();
    }

    /**
     * Opens the home-page dialog filled in with the current home page.
     */
    @JavascriptInterface
    public void setHomePage() {
        new CustomHomePageDlg(mBrowserActivity).show(BrowserSettings.getInstance().getHomePage());
    }

    /**
     * Runs the activity's share action on the UI thread.
     */
    @JavascriptInterface
    public void sharePage() {
        mBrowserActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBrowserActivity.sharePage();
            }
        });
    }

    @JavascriptInterface
    public void showAboutDialog() {
        new AboutDlg(mBrowserActivity).show();
    }

    /**
     * True only when proxy flow is limited, AppProperties.inChina() is true, and the API level is
     * at least 19.
     */
    @JavascriptInterface
    public boolean showPrivilegeOption() {
        return BrowserSettings.getInstance().mLimitXProxyFlow && AppProperties.getInstance().inChina()
                && Build.VERSION.SDK_INT >= 19; // 国内版
    }

    @JavascriptInterface
    public boolean supportHotWords() {
        return SearchKeyWordsManager.getInstance().supportHotWords();
    }

    /**
     * update adblock hit times when intercept a advertisement request;
     */
    @JavascriptInterface
    public void updateAdblockHitTimes(String extra) {
        // Forwards the extra string unchanged to AdBlockManager.
        AdBlockManager.getInstance().updateAdblockHitTimes(extra);
    }

    /**
     * Uses the same API-level gate as autoProxy: enabling below 19 is refused with a toast, while
     * disabling always reaches doNotUseProxy.
     */
    @JavascriptInterface
    public void useProxy(final boolean use) {
        // android 4.3 以下提示不支持该功能
        if (getSdkLevel() < 19 && use) {
            Toast.makeText(mBrowserActivity, R.string.toast_this_option_not_support, Toast.LENGTH_LONG).show();
            return;
        }

        if (use) {
            XSocketProxy.getsInstance().useProxy();
        } else {
            XSocketProxy.getsInstance().doNotUseProxy();
        }
    }

    /**
     * Lowers text zoom by 25 while it is above 50. From 100 it goes to 75, then 50; after that the
     * toast shows instead. syncWebviewSettings runs either way.
     */
    @JavascriptInterface
    public void zoomIn() {
        int percent = BrowserSettings.getInstance().getTextZoom();
        if (percent > 50) {
            BrowserSettings.getInstance().setTextZoom(percent - 25);
        }
        else {
            Toast.makeText(mBrowserActivity, "can't adjuest more small", Toast.LENGTH_SHORT).show();
        }
        mBrowserActivity.syncWebviewSettings();
    }

    /**
     * Raises text zoom by 25 while it is below 200. From 100 it goes to 125, 150, 175 and 200, and
     * at 200 the toast shows. The WebView settings are synced whether or not the value changed.
     */
    @JavascriptInterface
    public void zoomOut() {
        int percent = BrowserSettings.getInstance().getTextZoom();
        if (percent < 200) {
            BrowserSettings.getInstance().setTextZoom(percent + 25);
        }
        else {
            Toast.makeText(mBrowserActivity, "can't adjuest more big", Toast.LENGTH_SHORT).show();
        }
        mBrowserActivity.syncWebviewSettings();
    }
}
