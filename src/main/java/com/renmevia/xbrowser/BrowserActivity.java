/*
 * Runs a tabbed browser inside one activity. onCreate sets up shared helpers, builds a phone or
 * pad delegate, hooks the root frame layout's touches into a gesture detector, and registers URL
 * patterns with a router. It then creates a controller manager and either restores saved stacks or
 * opens a start URL. Every navigation goes through openUrlInTab or openUrlOnNewTab: the router
 * turns a URL into a controller, the manager activates it, and URLs that no controller claims go
 * to forwardIntent. Window orientation, fullscreen and status bar style come from BrowserSettings
 * and from mCurrentBrowserMode. Preferences hold the last page, search counts and a launch counter
 * that drives the rate dialog.
 */
package com.renmevia.xbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renmevia.addon.AddonsManager;
import com.renmevia.appbase.ContentViewControllerManager;
import com.renmevia.appbase.IContentViewController;
import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.helpers.ImageHelper;
import com.renmevia.mobvista.HandlerActivity;
import com.renmevia.service.RateService;
import com.renmevia.utils.AdUtil;
import com.renmevia.utils.AppProperties;
import com.renmevia.utils.AppUtils;
import com.renmevia.utils.HttpUtils;
import com.renmevia.widget.messagebox.MessageBoxBase;
import com.renmevia.widget.messagebox.MessageBoxExHelper;
import com.renmevia.widget.messagebox.MessageBoxHelper;
import com.renmevia.xbrowser.addons.QaItemExtenPoint;
import com.renmevia.xbrowser.controllers.HelloBrowserController;
import com.renmevia.xbrowser.controllers.HomeBrowserController;
import com.renmevia.xbrowser.controllers.LauncherBrowserController;
import com.renmevia.xbrowser.controllers.ReadlaterBrowserController;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.model.KeyWord;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserDbHelper;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xbrowser.rate.RateDialog;
import com.renmevia.xbrowser.sync.SyncResourceManager;
import com.renmevia.xbrowser.theme.BrowserThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

import web.navigateur.browser.R;

/**
 * Receives controller activation callbacks, frame state changes, gestures and system UI changes
 * itself, so most of the listener methods below are the activity's own overrides.
 */
@SuppressLint("NewApi")
public class BrowserActivity extends AppCompatActivity implements ContentViewControllerManager.ContentViewControllerListener, BrowserFrameLayout.BrowserFrameStateListener, GestureDetector.OnGestureListener, View.OnSystemUiVisibilityChangeListener  {
	private static final String TAG = "xbrowser";
	/**
	 * An ARGB color: black with alpha 0x40 out of 0xFF, about 25% opaque. setupStatusBarView
	 * paints it on the view that sits under the status bar.
	 */
	public static final int DEFAULT_STATUS_BAR_COLOR = 0x40000000;
	/**
	 * These aliases of the View system UI flags are combined in hideSystemUI and showSystemUI.
	 */
	public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN  = View.SYSTEM_UI_FLAG_FULLSCREEN;
	public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE;
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	public static final int VIEW_SYSTEM_UI_FLAG_VISIBLE = View.SYSTEM_UI_FLAG_VISIBLE;
	/**
	 * Set to the activity in onCreate and handed out by instance(), so other code can reach it
	 * without a context.
	 */
	public static BrowserActivity sInstance = null;
	/**
	 * openUrlOnNewTab refuses a new tab once the manager holds this many stacks.
	 */
	private static final int MAX_TABS = 20;
	private BrowserActivityDelegate mBrowserActivtyDelegate = null;
	private BrowserControllerManager mBrowserControllerManager = null;
	private BrowserControllerRouter mBrowserControllerRouter = null;
	private BrowserFrameLayout mRootContainer = null;

	private GestureDetectorCompat mDetector;
	/**
	 * 0 is normal browsing. changeBrowserMode also handles 1, 2 and 4. Fling navigation and
	 * recording of the last page happen only in mode 0, and the back key treats any other mode
	 * specially.
	 */
	private int mCurrentBrowserMode = 0;
	/**
	 * True from onStop until the next onResume. The clipboard listener ignores changes while it is
	 * set.
	 */
	private boolean mIsBackground = false;
	private Handler mHandler = new Handler();

	public final int MOBILE_DEVICE = 0;
	public final int PAD_DEVICE = 1;
	/**
	 * Starts as MOBILE_DEVICE and nothing in this class assigns it again, so onCreate builds the
	 * phone delegate.
	 */
	private int deviceType = MOBILE_DEVICE;
	private View mStatusBarView = null;
	/**
	 * Milliseconds after each back press before repeatBack is cleared. A second back press inside
	 * this window reaches the default key handling.
	 */
	private int REPEAT_TIMEOUT = 3000;

	FrameLayout webviewFramelayout;
	/**
	 * The "MyPref" preferences hold appOpenNumber. Every write goes through the single editor and
	 * is committed at once, so the count is on disk before the store or settings screen opens.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	TextView tvNothanks,tvReminderlater,tvRatenow;
	/**
	 * Launch counter used by openAppnumberCount. It cycles 1 to 4, and the value 10 marks that the
	 * user chose to rate, which freezes the counter.
	 */
	int appOpenNumber;
	/**
	 * Request code used by permissionoverlay; onActivityResult matches it to finish the rating
	 * flow.
	 */
	public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
	private FirebaseAnalytics mFirebaseAnalytics;
	private RateDialog.Builder dialognNewRate;
	private RateDialog rateDialog;

	private InterstitialAd interstitialAd;

	/**
	 * Must run after mRootContainer is assigned, because it writes that container's fields. An
	 * orientation string other than auto, portrait or landscape leaves the orientation unchanged.
	 * Game and app types lock scrolling in screen state 0. The browser type picks keepAuto for
	 * model 0 and keepNormal for model 1.
	 */
	private void checkAppConfig(){
		String orientation = BrowserSettings.getInstance().getScreenOrientation();
		if(orientation.equals("auto")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}else if(orientation.equals("portrait")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(orientation.equals("landscape")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		String appType = BrowserSettings.getInstance().getAppType();
		if(appType.equals("game")){
			mRootContainer.mScreenState = 0;
			mRootContainer.mLockScroll = true;

		}else if(appType.equals("app")){
			mRootContainer.mScreenState = 0;
			mRootContainer.mLockScroll = true;
		}else if(appType.equals("browser")){
			int model = BrowserSettings.getInstance().getScreenModel();
			if(model == 0){
				mRootContainer.keepAuto();
			}else if(model == 1){
				mRootContainer.keepNormal();
			}
		}

		// The overlay view is added before the fullscreen and style checks, because the status bar
		// style methods show or hide that view and do nothing to it while it is null.
		if(Build.VERSION.SDK_INT >= 19){
			setupStatusBarView();
			if(BrowserSettings.getInstance().mInFullscreenMode ){
				hideSystemUI();
			}
			checkStatusBarStyle(BrowserSettings.getInstance().mStatusBarStyle);
		}
	}

	private void checkCrashed(){
		if(!BrowserSettings.getInstance().getPreferenceValue("app_crashed", false)){
		}
	}

	private void forwardIntent(String url) {
		Uri u = Uri.parse(url);
		String host = u.getHost();
		if (url.startsWith("app://")) {
			ComponentName component = new ComponentName(host, u.getLastPathSegment());
			try {
				ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
				// An activity that is missing or not exported is skipped without a message.
				// Another app's non-exported activity cannot be started and would throw.
				if (!info.exported) {
					return;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(component);
			startActivity(i);
		} else if(url.startsWith("market://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(u);
			// When no store package matches the channel, the intent stays implicit and any app
			// that handles market links may open it.
			String pkgName = AppUtils.selectVendingPackageName(this, AppProperties.getInstance().getChannelCode());
			if (null != pkgName) {
				i.setPackage(pkgName);
			}
			startStoreActivity(i);
		}
	}

	// A device without an app store has no activity for market:// links: the link is dropped.
	private void startStoreActivity(Intent i) {
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The intent's data URI takes precedence over the "url" extra. The result is null when neither
	 * is set, and callers test it with TextUtils.isEmpty.
	 */
	private String getUrlFromIntent(Intent intent) {
		String url = null;
		Uri data = intent.getData();
		if(data != null) {
			url = data.toString();
		} else {
			url = intent.getStringExtra("url");
		}
		return url;
	}

	private void hideSplash(){
	}

	/**
	 * Null until the first onCreate has run.
	 */
	public static BrowserActivity instance() {
		  if (sInstance != null) {
		  }
		  return sInstance;
	}

	/**
	 * The six fixed browser: pages map to bundled icons. Every other URL is looked up in the
	 * loader's cache, so the result depends on what has already been cached. The url must not be
	 * null, because equals is called on it.
	 */
	public static Drawable loadDrawableFromUrl(Context ct, String url){
		Drawable drawable = null;
		if(url.equals("browser:history")){
			drawable = ct.getResources().getDrawable(R.drawable.ic_fav_history);
		}else if(url.equals("browser:home")){
			drawable = ct.getResources().getDrawable(R.drawable.ic_fav_home);
		}else if(url.equals("browser:offline-page")){
			drawable = ct.getResources().getDrawable(R.drawable.ic_fav_offline_reading);
		}else if(url.equals("browser:setting")){
			drawable =  ct.getResources().getDrawable(R.drawable.ic_fav_setting);
		}
		else if(url.equals("browser:download")){
			drawable = ct.getResources().getDrawable(R.drawable.ic_fav_download);
		}else if(url.equals("browser:bookmark")){
			drawable = ct.getResources().getDrawable(R.drawable.ic_fav_bookmark);
		}else
			drawable = AsyncHttpDataSourceLoader.getInstance().loadDrawableFromCache(url);
		return drawable;
	}
	/**
	 * Updates or inserts a row in search_his, keyed by the trimmed keyword. If a row exists,
	 * search_times goes up by one and last_search is refreshed. Otherwise a row is inserted with a
	 * count of 1. Searching "cats " and then "cats" leaves one row "cats" with search_times 2.
	 */
	private void logSearchHistory(String key) {
		SQLiteDatabase db = BrowserDbHelper.getInstance().getWritableDatabase();
		String[] projection = BrowserDbDefine.SEARCH_HIS_PROJECTION;
		String selection = "key_words= ?";
		String[] selectionArgs = {key.trim()};
		Cursor cursor = db.query("search_his", projection, selection, selectionArgs, null, null, null);
		long id = -1;
		if(cursor != null) {
			int cursorColumnIndex;
			if (cursor.moveToFirst()) {
				cursorColumnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				id = cursor.getLong(cursorColumnIndex);
				cursorColumnIndex = cursor.getColumnIndexOrThrow("search_times");
				int times = cursor.getInt(cursorColumnIndex);
				ContentValues values = new ContentValues();
				values.put("search_times", times+1);
				values.put("last_search",System.currentTimeMillis());
				db.update("search_his",values,"_id="+id,null);
			}
			cursor.close();
		}
		// id is still -1 when the cursor was null or empty, which is the only case that inserts a
		// new row.
		if(id == -1){
			ContentValues values = new ContentValues();
			values.put("key_words", key.trim());
			values.put("last_search",System.currentTimeMillis());
			values.put("search_times",1);
			db.insert("search_his", null, values);
		}
	}
	/**
	 * Hides the status bar with FLAG_FULLSCREEN. The top padding is 0 because nothing overlaps the
	 * content, and the tint view is hidden.
	 */
	private void noStatusBar(FrameLayout layout){
		layout.setPadding(layout.getPaddingLeft(), 0, layout.getPaddingRight(), layout.getPaddingBottom());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(mStatusBarView != null){
			mStatusBarView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Clears both the fullscreen and translucent flags so the system draws the bar above the
	 * content. The content then needs no top padding and the tint view stays hidden.
	 */
	private void normalStatusBar(FrameLayout layout) {
		layout.setPadding(layout.getPaddingLeft(), 0,layout.getPaddingRight(), layout.getPaddingBottom());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if(mStatusBarView != null){
			mStatusBarView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Patterns are Java regular expression strings: "\\?" matches a literal "?", so both
	 * local:hello and local:hello?x=1 reach the hello controller. Some patterns overlap; for
	 * example, browser:home also fits ^browser:.*. The router decides which registration wins.
	 */
	private void setupBrowserControllerRouter(){
		mBrowserControllerRouter = new BrowserControllerRouter();
		mBrowserControllerRouter.regBrowserController(HelloBrowserController.class.getName(), "^local:hello(\\?.*)?");
		mBrowserControllerRouter.regBrowserController(WebViewBrowserController.class.getName(), "^https?://.*");
		mBrowserControllerRouter.regBrowserController(HomeBrowserController.class.getName(), "browser:home");
		mBrowserControllerRouter.regBrowserController(LauncherBrowserController.class.getName(), "browser:launcher");
		mBrowserControllerRouter.regBrowserController(WebViewBrowserController.class.getName(), "^file:///.*");
		mBrowserControllerRouter.regBrowserController(WebViewBrowserController.class.getName(), "^browser:.*");
		mBrowserControllerRouter.regBrowserController(ReadlaterBrowserController.class.getName(), "^rl:.*");
		mBrowserControllerRouter.regBrowserController(HelloBrowserController.class.getName(), "404");
		for(Object exp : AddonsManager.getInstance().queryAddonExtenPoints("exp_qa_item")){
			QaItemExtenPoint qaItemExp = (QaItemExtenPoint)exp;
			String addonId = qaItemExp.getOwnerAddon().mAppInfo.packageName;
			String pattern = "mx://" + addonId;
			mBrowserControllerRouter.regBrowserController(qaItemExp.mExImplClassName, pattern);
		}
	}
	/**
	 * Adds a view as tall as the status bar at the top of the decor view, drawn over the content.
	 * translucentStatusBar shows it to tint the bar, and the other styles hide it.
	 */
	private void setupStatusBarView() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		int statusBarHeight = AppProperties.getInstance().getInternalDimensionSize("status_bar_height");
		mStatusBarView = new View(this);
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		lps.gravity = Gravity.TOP;
		mStatusBarView.setLayoutParams(lps);
		mStatusBarView.setBackgroundColor(DEFAULT_STATUS_BAR_COLOR);
		decorView.addView(mStatusBarView);
	}
	private void showSplash(){
	}
	/**
	 * Content extends under a translucent status bar. The top padding equal to the bar height
	 * keeps the page below it, and the tint view is shown behind the bar.
	 */
	private void translucentStatusBar(FrameLayout layout) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		int statusBarHeight = AppProperties.getInstance().getInternalDimensionSize("status_bar_height");
		layout.setBackgroundColor(0xffffffff);
		layout.setPadding(layout.getPaddingLeft(), statusBarHeight, layout.getPaddingRight(), layout.getPaddingBottom());
		if(mStatusBarView != null){
			mStatusBarView.setVisibility(View.VISIBLE);
		}		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	/**
	 * Refreshes the tab count indicator and the back and forward buttons. It is called after
	 * navigation and at the end of onCreate.
	 */
	private void updateUIState(){
		mBrowserActivtyDelegate.updateMutiWindowIndicator();
		mBrowserActivtyDelegate.updateBackOrForwardState();
	}
	
	public void addQuickAccess(String title, String url, int type){
		if(TextUtils.isEmpty(title)){
			Toast.makeText(this, "title not allow empty", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(url)){
			Toast.makeText(this, "url not allow empty", Toast.LENGTH_SHORT).show();
		}
		else{
			String realUrl = url;
			if(!url.toLowerCase().startsWith("http") && !url.startsWith("browser:") && !url.startsWith("file://")){
				realUrl = "http://" + url;
			}
			ContentValues cv = new ContentValues();
		    cv.put("title", title);
		    cv.put("url", realUrl);
		    cv.put("create_at",  System.currentTimeMillis());
		    cv.put("item_type", type);
		    cv.put("status", 0);
		    this.getContentResolver().insert(BrowserProvider.CONTENT_URI_QUICK_ACCESS, cv);	
		    Toast.makeText(this, R.string.toast_add_new_quick_access, Toast.LENGTH_SHORT).show();
		}
	}
	
	public boolean canGoBack() {
		return mBrowserControllerManager.canGoBack();
	}

	public boolean canGoForward() {
		return mBrowserControllerManager.canGoForward();
	}

	/**
	 * Does nothing when the mode is already current. Mode 0 restores the normal layout and takes
	 * the orientation from settings, with any value other than auto or landscape mapped to
	 * portrait. Mode 1 is fullscreen with a normal bar in portrait, mode 2 has no status bar in
	 * portrait, and mode 4 has no status bar in landscape. An unknown mode changes nothing on
	 * screen but is still recorded.
	 */
	public void changeBrowserMode(int mode) {
		if (mCurrentBrowserMode != mode) {
			switch (mode) {
			case 0:
				mRootContainer.keepAuto();
				checkStatusBarStyle("0");
				String orientation = BrowserSettings.getInstance().getScreenOrientation();
				if(orientation.equals("auto")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}else if(orientation.equals("landscape")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			case 1:
				mRootContainer.keepFullscreen();
				checkStatusBarStyle("0");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 4:
				mRootContainer.keepFullscreen();
				checkStatusBarStyle("2");
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case 2:
				mRootContainer.keepFullscreen();
				checkStatusBarStyle("2");
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			default:
				break;
			}
			mCurrentBrowserMode = mode;
		}
	}

	/**
	 * Strategy 0 always loads images, 1 never loads them, and 2 loads them only on Wi‑Fi. Other
	 * values leave the preference as it is. The settings are pushed to every open WebView in all
	 * cases.
	 */
	public void changeSaveTraficcStrategy(int strategy) {
		Log.i("debug-wifi", "call changeSaveTraficcStrategy " + strategy + " is wifi:" + AppUtils.isWifi(this));
		switch (strategy) {
		case 0:
			BrowserSettings.getInstance().putBooleanPreferenceValue("load_images", true);
			break;
		case 1:
			BrowserSettings.getInstance().putBooleanPreferenceValue("load_images", false);
			break;
		case 2:
			if (AppUtils.isWifi(this)) {
				BrowserSettings.getInstance().putBooleanPreferenceValue("load_images", true);
			} else {
				BrowserSettings.getInstance().putBooleanPreferenceValue("load_images", false);
			}
			break;
		default:
			break;
		}
		syncWebviewSettings();
	}
	/**
	 * Waits three seconds after launch. It checks for an update only when the remote flag is the
	 * string "true" and the user has not yet dismissed the update bar. The false argument
	 * suppresses the "latest version" toast.
	 */
	public void checkAutoUpdate(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean showed = BrowserSettings.getInstance().getPreferenceValue("update_message_bar_showed", false);
				String value = BrowserSettings.getInstance().getPreferenceValue("show_update_message_bar", "false");
				if(value.equals("true") && !showed){
					checkUpdate(false);
				}
			}
		}, 3000);
	}
	/**
	 * Called once at the end of onCreate. Each check schedules its own delay, so the update bar (3
	 * s) and the restore prompt (3 s) come before the rating bar (10 s).
	 */
	public void checkMessageBar(){
		checkAutoUpdate();
		checkRankDemand();
		checkCrashed();
		checkRestoreNotify();
	}
	
	/**
	 * Because of the && short-circuit, isLoyaltyUser is evaluated only when the flag is "true".
	 * That call also increments the stored launch count.
	 */
	public void checkRankDemand(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean showed = BrowserSettings.getInstance().getPreferenceValue("ranking_message_bar_showed", false);
				String value = BrowserSettings.getInstance().getPreferenceValue("show_ranking_message_bar", "false");
				if (value.equals("true") && isLoyaltyUser() && !showed) {
					showRankMessageBar();
				}
			}
		}, 10 * 1000);
		// Set at once, before the delayed check runs. onCreate resets it to false right after
		// checkMessageBar returns.
		BrowserTipsShower.mOneTipsShowed = true;
	}

	/**
	 * Only on the first launch, and only when a backup exists, does it offer a restore three
	 * seconds later. Accepting restores the data and reloads the active page so the restored
	 * settings take effect.
	 */
	public void checkRestoreNotify(){
		if(BrowserSettings.getInstance().mIsFirstLaunch){
			if(UserDataManager.getsInstance().checkHasBackup()){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						String message  = getResources().getString(R.string.message_found_backup_data);
						String action  = getResources().getString(R.string.btn_text_restore);
						MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, action, new MessageBoxBase.OnActionListener() {

							@Override
							public void onOpen() {
								UserDataManager.getsInstance().restoreUserData();
								((BrowserController)getBrowserControllerManager().getActiveController()).reload();
							}
							
							@Override
							public void onDismiss() {
								
							}
							
							@Override
							public void onClose() {
								
							}
						});
					}
				}, 3000);
				
			}
		}
	}
	/**
	 * Style "0" is the normal bar, "1" is translucent and "2" hides the bar. Other strings are
	 * ignored, and nothing happens when the layout has no top_content view.
	 */
	public void checkStatusBarStyle(String style){
		FrameLayout layout = (FrameLayout)findViewById(R.id.top_content);
		if(layout == null){
			return;
		}
		if(style.equals("0")){
			normalStatusBar(layout);
		}else if(style.equals("1")){
			translucentStatusBar(layout);
		}else if(style.equals("2")){
			noStatusBar(layout);
		}
	}
	/**
	 * The comparison and the message box run on the UI thread, so this may be called from any
	 * thread. Dismissing the bar records it as shown, which stops checkAutoUpdate from showing it
	 * again. notFoundTips true is for a manual check and shows a toast when no update exists.
	 */
	public void checkUpdate(final boolean notFoundTips) {
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				boolean hasNewVersion = hasNewVersion();
				if (hasNewVersion) {
					String lastVersionName = BrowserSettings.getInstance().getPreferenceValue(
							"last_version_name", "");
					String message = String.format(getString(R.string.message_found_new_version), lastVersionName);
					String action = getResources().getString(R.string.btn_text_update);
					MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, action,
					new MessageBoxBase.OnActionListener() {
						@Override
						public void onOpen() {
							String url = BrowserSettings.getInstance().getPreferenceValue("update_url",
									"#");
							openUrlInTab(url);
						}

						@Override
						public void onDismiss() {
							BrowserSettings.getInstance().putBooleanPreferenceValue("update_message_bar_showed", true);
						}

						@Override
						public void onClose() {
						}

					});

				} else if (notFoundTips) {
					Toast.makeText(BrowserActivity.this, R.string.toast_is_latest_version, Toast.LENGTH_LONG).show();					
				}
			}
		});
		BrowserTipsShower.mOneTipsShowed = true;
	}

	/**
	 * Runs from onDestroy. Only a run that ends without onDestroy leaves last_open_url for the
	 * next onCreate to reopen.
	 */
	public void cleanLastPage(){
		BrowserSettings.getInstance().putStringPreferenceValue("last_open_url", "");
		BrowserSettings.getInstance().putIntPreferenceValue("last_open_mode", 0);
	}
	public void doSearch(final String keyWord) {
		if (!AppUtils.isConnectingToInternet(this)) {
			String offlinePage = AppUtils.getOfflinePage(this);
			openUrlInTab(offlinePage);
		} else {
			// A keyword with its own targetUrl opens that URL directly. Otherwise the keyword is
			// URL-encoded and appended to the search engine URL.
			KeyWord kw = SearchKeyWordsManager.getInstance().findKeywordByKey(keyWord);
			if (kw != null && kw.targetUrl != null) {
				openUrlInTab(kw.targetUrl);
			} else {
				String searchEngine = BrowserSettings.getInstance().getSearchEngineUrl();
				String searchUrl = searchEngine + Uri.encode(keyWord);
				openUrlInTab(searchUrl);
			}
			MobclickAgent.onEvent(this, "do_search_times");
			// The history write is posted so it runs after the navigation has started on this
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					logSearchHistory(keyWord);
				}
			});
		}
	}
	/**
	 * Sets the normal style first so the translucent flag and top padding are cleared, then hides
	 * the system bars. The mode is stored in memory and in preferences so onResume and the touch
	 * hook can reapply it.
	 */
	public void enterFullscreenMode() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView();
		checkStatusBarStyle("0");
		hideSystemUI();
		BrowserSettings.getInstance().mInFullscreenMode = true;
		BrowserSettings.getInstance().putBooleanPreferenceValue("enter_fullscreen_mode", true);
	}
    /**
     * Restores the user's saved status bar style instead of always using normal, then shows the
     * bars again and clears the stored flag.
     */
    public void exitFullscreenMdde(){
        checkStatusBarStyle(BrowserSettings.getInstance().mStatusBarStyle);
        showSystemUI();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BrowserSettings.getInstance().mInFullscreenMode = false;
        BrowserSettings.getInstance().putBooleanPreferenceValue("enter_fullscreen_mode", false);
    }
	public BrowserActivityDelegate getBrowserActivityDelegate() {
		return mBrowserActivtyDelegate;
	}

	public BrowserControllerManager getBrowserControllerManager() {
		return mBrowserControllerManager;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public BrowserFrameLayout getRootContainer() {
		return mRootContainer;
	}
	/**
	 * Stops the current load before leaving the page, then updates the buttons and shows tip 4.
	 */
	public void goBack() {
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if(controller != null){
			controller.stopLoading();
		}
		mBrowserControllerManager.goBack();
		updateUIState();
		BrowserTipsShower.getInstance().showTips(4);
	}

	public void goForward() {
		mBrowserControllerManager.goForward();
		updateUIState();
	}
	/**
	 * Returns true when the stored version code is higher than the installed one: installed 40 and
	 * stored "41" give true, and the default "0" gives false. A value that is not a number makes
	 * parseInt throw.
	 */
	public boolean hasNewVersion(){
		int currentVersionCode = AppProperties.getInstance().getVersionCode();
		String lastVersionCodeStr = BrowserSettings.getInstance().getPreferenceValue(
				"last_version_code", "0");
		int lastVersionCode = Integer.parseInt(lastVersionCodeStr);
		boolean needUpdate = lastVersionCode > currentVersionCode;
		return needUpdate;
		
	}

	/**
	 * Immersive mode lets a swipe bring the bars back for a moment. The root touch hook calls this
	 * again on every ACTION_DOWN while fullscreen is on.
	 */
	public void hideSystemUI() {
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		int visibility = VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| VIEW_SYSTEM_UI_FLAG_FULLSCREEN | VIEW_SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().getDecorView().setSystemUiVisibility(visibility);
	}
	
	/**
	 * Sends the launcher broadcast for installing a shortcut. The icon comes from the cached site
	 * icon when present; otherwise the app icon is used, cast to BitmapDrawable. The shortcut
	 * relaunches this activity with the URL as data and browser_mode as an extra, which onCreate
	 * and onNewIntent read.
	 */
	public void installShortcut(String url, String title, int mode){
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Bitmap shotcutBitmap = null;
		String shortcutUrl = AppUtils.getIconUrl(url);
		if(shortcutUrl != null){
			shotcutBitmap = AsyncHttpDataSourceLoader.getInstance().loadBitMapFromCache(shortcutUrl);
		}
		if(shotcutBitmap == null){
			Drawable d = getResources().getDrawable(R.drawable.ic_launcher);
			shotcutBitmap = ((BitmapDrawable)d).getBitmap();
		}
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", shotcutBitmap);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setData(Uri.parse(url));
		intent.putExtra("browser_mode", mode);
		intent.setClassName(this, getClass().getName());
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcutIntent);
		Toast.makeText(this, R.string.toast_send_shortcut_to_launcher, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Every call increments launch_times. The check uses the count from before the increment: a
	 * stored 7 with the default slop "7" returns true and stores 8. A slop value that is not a
	 * number makes parseInt throw.
	 */
	public boolean isLoyaltyUser() {
		int maxLaunchTimes = Integer.parseInt(BrowserSettings.getInstance().getPreferenceValue("loyalty_slop", "7"));
		int curLaunchTimes = BrowserSettings.getInstance().getPreferenceValue("launch_times", 0);
		BrowserSettings.getInstance().putIntPreferenceValue("launch_times", (curLaunchTimes+1));
		boolean isLoyalty  = curLaunchTimes >= maxLaunchTimes;
		return isLoyalty;
	}
	/**
	 * Writes nothing in private mode. The host is reduced to its main domain before it is stored.
	 */
	public void logHistory(String title, String url) {
		if (!BrowserSettings.getInstance().mInPrivateMode) {
			Uri juri = Uri.parse(url);
			String host = juri.getHost();
			host = HttpUtils.getMainDomain(host);
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("host", host);
			values.put("visits", 1);
			values.put("last_visit", System.currentTimeMillis());
			this.getContentResolver().insert(BrowserProvider.CONTENT_URI_HISTORY, values); 
	    }
	}
	/**
	 * Posted so that it reads the active controller after activation has finished. The URL and
	 * mode are read when the runnable runs, not when it is posted.
	 */
	public void logLastPage() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				String url = ((BrowserController)getBrowserControllerManager().getActiveController()).getUrl();
				BrowserSettings.getInstance().putStringPreferenceValue("last_open_url", url);
				BrowserSettings.getInstance().putIntPreferenceValue("last_open_mode", mCurrentBrowserMode);
			}
		});
		
	}
	/**
	 * Reapplies the stored image strategy (default 0). onResume calls it because Wi‑Fi state may
	 * have changed while the app was away.
	 */
	public void notifNetworkStateChange() {
		int strategy = BrowserSettings.getInstance().getPreferenceValue(
				"save_traffic_strategy", 0);
		changeSaveTraficcStrategy(strategy);
	}
	@Override
	public void notifySoftInputShowd(boolean show) {
		
	}
	@Override
	public void onActiveController(IContentViewController controller) {
		mBrowserActivtyDelegate.onActiveController(controller);
		// Only pages opened in normal mode are remembered for the next launch.
		if(mCurrentBrowserMode == 0){
			logLastPage();
		}
	}
	/**
	 * The result is always forwarded to an active WebView controller first. For the overlay
	 * request, both outcomes freeze the rating counter at 10 and open the store. Only a granted
	 * permission also starts RateService three seconds later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BrowserController controller = ((BrowserController) getBrowserControllerManager().getActiveController());
		if(controller instanceof WebViewBrowserController){
			WebViewBrowserController wvController = (WebViewBrowserController)controller;
			wvController.onActiveResult(data, resultCode, requestCode);
		}

		if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
			if (Settings.canDrawOverlays(this)) {
				editor.putInt("appOpenNumber", 10);
				editor.commit();
				startStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName())));
				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(BrowserActivity.this, RateService.class);
						startService(intent);

					}
				}, 3000);

			} else {
				editor.putInt("appOpenNumber", 10);
				editor.commit();
				startStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName())));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Order matters here. Analytics is created before openAppnumberCount, because showRating logs
	 * through it. mRootContainer is looked up after the delegate's onCreate, and checkAppConfig
	 * runs only after that lookup, because it writes the container's fields. The controller
	 * manager must exist before routing or restoring.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAd = AdUtil.loadFbInterstitialAd(this);
		// Get the view decor
		final View decor = getWindow().getDecorView();
		decor.setOnSystemUiVisibilityChangeListener(this);
		sInstance = this;
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		initializeFirebaseAnalytic();
		BrowserThemeManager.getInstance().init(this);
		BrowserTipsShower.getInstance().init(this);
		AdBlockManager.getInstance().init(this);
		ImageHelper.getsInstance().init(this);
		SearchKeyWordsManager.getInstance().init();
		MessageBoxExHelper.getInstance().init(this);
		MobclickAgent.setDebugMode(false);
		// Opens the WebView favicon store in the app's private "icons" directory.
		WebIconDatabase.getInstance().open(this.getDir("icons", MODE_PRIVATE).getPath());
		if(deviceType == MOBILE_DEVICE){
			mBrowserActivtyDelegate = new PhoneBrowserActivtyDelegate(this);
		}
		else if(deviceType == PAD_DEVICE){
			mBrowserActivtyDelegate = new PadBrowserActivtyDelegate(this);
		}
		openAppnumberCount();
		mBrowserActivtyDelegate.onCreate(savedInstanceState);
		mRootContainer = (BrowserFrameLayout) this.findViewById(R.id.main_root);
		mRootContainer.setScreenChangeListener(this);
		mDetector = new GestureDetectorCompat(this,this);
		// On each press it reapplies immersive mode when fullscreen is on, then feeds the gesture
		// detector for fling navigation. Returning false lets the touch continue to the page.
		mRootContainer.setTouchHooker(new BrowserFrameLayout.TouchHooker() {

			@Override
			public boolean handTouchEvent(MotionEvent e) {
				if(e.getAction() == MotionEvent.ACTION_DOWN){
		    		int screenHeight = AppProperties.getInstance().getDefaultDispalySize().y;
		    		int containerHeight  = mRootContainer.getHeight();
		    		if(BrowserSettings.getInstance().mInFullscreenMode ){
						hideSystemUI();
					}
		    	}
			    mDetector.onTouchEvent(e);
				return false;
			}
			
		});
		if(BrowserSettings.getInstance().getPreferenceValue("show_splash", false)){
			showSplash();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideSplash();
				}
			}, 1500);
		}
		MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				return false;
			}
		};
		SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		mSwipeRefreshLayout.setEnabled(false);
		webviewFramelayout = (FrameLayout) findViewById(R.id.main_content);
		checkAppConfig();
		mBrowserControllerManager = new BrowserControllerManager(this,
				webviewFramelayout);
		mBrowserControllerManager.setContentViewControllerListener(this);
		setupBrowserControllerRouter();
		// A failed restore is only logged. The start URL logic below still runs when no stacks
		// were restored.
		if(savedInstanceState != null){
			Log.d("save-state"," do resptre from bundle");
			boolean restored = mBrowserControllerManager.restoreState(savedInstanceState);
			if(!restored){
				Log.d("save-state","restore data failed ......");
			}
		}

		Intent intent = getIntent();
		int mode = intent.getIntExtra("browser_mode", 0);
		String url = getUrlFromIntent(intent);

		
		// Start URL order: restored stacks, then the intent URL, then last_open_url with its saved
		// mode, then the home page. The saved mode replaces the intent's mode only when the saved
		// URL is used.
		if(mBrowserControllerManager.getCountStacks() > 0){
			Log.d("save-state"," restore data from bundle data");
		}
		else{
			if (TextUtils.isEmpty(url)) {
				url = BrowserSettings.getInstance().getPreferenceValue("last_open_url", "");

				if(!TextUtils.isEmpty(url)){
					mode =BrowserSettings.getInstance().getPreferenceValue("last_open_mode", mode);
				}

			}
			if (TextUtils.isEmpty(url)) {
				url = BrowserSettings.getInstance().getHomePage();

			}
			openUrlOnNewTab(url, true, mode);
		}
		updateUIState();
		checkMessageBar();
		BrowserTipsShower.mOneTipsShowed = false;

		// Sends a "Home" screen view to the app tracker on every creation.
		Tracker mTracker = ((Browser) getApplication()).getTracker(Browser.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Home");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

	}
	private void initializeFirebaseAnalytic() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	/**
	 * Counts launches from a default of 1. Launches read 1, 2 and 3 and store 2, 3 and 4. A launch
	 * that reads 4 shows the dialog and stores 1, so the dialog appears on the 4th, 8th, 12th
	 * launch and so on. A stored 10 matches no branch and is not rewritten, so it stays 10.
	 */
	private void openAppnumberCount() {
		appOpenNumber = pref.getInt("appOpenNumber", 1);
		if (appOpenNumber == 4) {
			showRating(this);
			appOpenNumber = 1;
		} else if (appOpenNumber < 4) {
			appOpenNumber = appOpenNumber + 1;
		}
		if (appOpenNumber != 10) {
			editor.putInt("appOpenNumber", appOpenNumber);
			editor.commit();
		}
	}

	/**
	 * Reuses one builder and skips everything while a dialog is already showing. "Later" only
	 * dismisses, so the counter keeps cycling. "Rate" on API 23 and up goes through
	 * permissionoverlay; below that, it freezes the counter, opens the store and starts
	 * RateService after three seconds.
	 */
	private void showRating(final Activity context) {
		if (dialognNewRate == null) {
			dialognNewRate = new RateDialog.Builder();
		}
		if (rateDialog == null || !rateDialog.isShowing()) {
			final Bundle params = new Bundle();
			mFirebaseAnalytics.logEvent("Dialog_rate_my_app", params);
			rateDialog = dialognNewRate.create(context);
			rateDialog.show();
			dialognNewRate.starAnim();
			dialognNewRate.setLaterOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFirebaseAnalytics.logEvent("Rate_Later_button", params);
					rateDialog.dismiss();
				}
			});
			dialognNewRate.setRateOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= 23) {
						permissionoverlay();
					} else {
						editor.putInt("appOpenNumber", 10);
						editor.commit();
						mFirebaseAnalytics.logEvent("Rate_Now_button", params);

						startStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(BrowserActivity.this, RateService.class);
								startService(intent);
							}
						}, 3000);
					}
					rateDialog.dismiss();
				}
			});
		}
	}
	/**
	 * A second rating dialog built from custom_dialog. "Remind later" and "No thanks" only dismiss
	 * it and write nothing. "Rate now" follows the same path as showRating.
	 */
	public void showdialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvReminderlater = (TextView) dialog.findViewById(R.id.tvReminderlater);
		tvNothanks = (TextView) dialog.findViewById(R.id.tvNothanks);
		tvRatenow = (TextView) dialog.findViewById(R.id.tvRatenow);
	  	tvRatenow.setTextColor(getApplicationContext().getResources().getColor(R.color.green));
		tvReminderlater.setTextColor(getApplicationContext().getResources().getColor(R.color.green));
		dialog.show();
		tvReminderlater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvNothanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvRatenow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 23) {
					permissionoverlay();
				} else {
					editor.putInt("appOpenNumber", 10);
					editor.commit();
					startStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(BrowserActivity.this, RateService.class);
							startService(intent);
						}
					}, 3000);
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Uses Settings.canDrawOverlays, which needs API 23; callers check the version first. Without
	 * the permission it opens the system overlay screen, and onActivityResult finishes the flow.
	 * With it, the store opens at once and RateService starts three seconds later.
	 */
	public void permissionoverlay() {
		if (!Settings.canDrawOverlays(this)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
		} else {
			editor.putInt("appOpenNumber", 10);
			editor.commit();
			startStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName())));
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(BrowserActivity.this, RateService.class);
					startService(intent);

				}
			}, 3000);
		}
	}
	@Override
	public void onDeActiveController(IContentViewController controller) {
	}
	@Override
	public void onDestoryController(IContentViewController controller) {
	}
	/**
	 * Releases the interstitial ad, clears the remembered page, and wipes the web cache when the
	 * user has asked for that on exit.
	 */
	@Override
	protected void onDestroy() {

		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
		cleanLastPage();
		if (BrowserSettings.getInstance().mCleanWebCacheOnExit) {
			BrowserSettings.getInstance().cleanWebCache();
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only in normal mode, and only when the back/forward gesture is enabled, does a fling
	 * navigate. A fling whose last hit test is an image is ignored. It must be mostly horizontal
	 * (|dy/dx| < 0.5), longer than a sixth of the width, and under 300 ms. At width 1080 the
	 * threshold is 180 px, so dx = +250, dy = 60 in 200 ms goes back, and a leftward fling goes
	 * forward.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(mCurrentBrowserMode != 0){
			return false;
		}
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if (controller instanceof WebViewBrowserController) {
			WebViewBrowserController webviewController = (WebViewBrowserController) controller;
			WebView.HitTestResult hit = webviewController.getWebview().getHitTestResult();
			if (hit != null) {
				int hitType = hit.getType();
				if (hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hitType == WebView.HitTestResult.IMAGE_TYPE) {
					return false;
				}
			}
		}
		if(BrowserSettings.getInstance().mDisableBackForwardGesture){
			return false;
		}
		if (e1 == null || e2 == null) {
			return false;
		}
		float dispX = e2.getX() - e1.getX();
		float dispY = e2.getY() - e1.getY();
		float dispT = e2.getEventTime() - e1.getEventTime();
		// When dispX is 0, the float division gives Infinity or NaN, and neither passes the < 0.5
		// test, so a purely vertical fling never navigates.
		if (Math.abs(dispY / dispX) < 0.5) {
			int  maxDispX = mRootContainer.getWidth()/6;
			if (Math.abs(dispX) > maxDispX && dispT < 300) {
				if (dispX > 0) {
					if (canGoBack()) {
						goBack();
					}

				} else {
					if (canGoForward()) {
						goForward();
					}else{
						String str = "2131165349";
						Log.d("",str);
					}

				}
			}
		}
		// Always false, so the detector never marks the touch as consumed.
		return false;
	}

	@Override
	public void onGoBack() {
	}
	@Override
	public void onGoForward() {
	}
	/**
	 * The active controller sees keys first. If it handles one, false is returned. For back, the
	 * steps run in order: close a context menu, let the view handle it, cancel text selection,
	 * then go back in history. The first back press with nothing left arms repeatBack. A second
	 * press within REPEAT_TIMEOUT reaches the default handling. Menu toggles the delegate's menu,
	 * and Search is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if (controller == null) {
			return super.onKeyDown(keyCode, event);
		} 
		if (controller.onKeyDown(keyCode, event)) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mRootContainer.dismissContextMenuIfShowing()) {
				return true;
			}
			
			// Every back press posts its own reset, so repeatBack falls back to false
			// REPEAT_TIMEOUT ms after an earlier press.
			this.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					repeatBack = false;
				}
			}, REPEAT_TIMEOUT);
			View view = controller.getView();
			if (view.onKeyDown(keyCode, event)) {
				return true;
			}
			if (controller.inSelectTextMode()) {
				controller.cancelSelectText();
				return true;
			}
			if (canGoBack()) {
				goBack();
				return true;
			}
			if(repeatBack){
				return super.onKeyDown(keyCode, event);
			}else{
				repeatBack = true;
			}
			// In special modes with return-to-browser on, the first unhandled back press closes
			// the current tab's stack and opens the home page instead of leaving.
			if(mCurrentBrowserMode != 0 ){
				if(BrowserSettings.getInstance().mReturnToBrowser){
					mBrowserControllerManager.getActiveStack().destroy();
					openUrlInTab(BrowserSettings.getInstance().getHomePage());
					return  false;
				}
				else{
					return super.onKeyDown(keyCode, event);
				}
			}
			break;
		}
		case KeyEvent.KEYCODE_MENU:{
			mBrowserActivtyDelegate.showOrHideMenu();
			return true;
		}
		case KeyEvent.KEYCODE_SEARCH:{
			
			return true;
		}
		default:
			return false;
		}
		return false;
	}
	/**
	 * True after a back press that found nothing to go back to, until one of the posted resets
	 * runs.
	 */
	private boolean repeatBack = false;
	/**
	 * Shows the toast layout for a long duration with its text forced to white.
	 */
	private void showCustomToast(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		Toast toast = new Toast(getApplicationContext());
		TextView textView = (TextView) layout.findViewById(android.support.design.R.id.text);
		textView.setTextColor(Color.WHITE);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	/**
	 * A plain launcher relaunch with no URL, or a relaunch from recents, only logs and keeps the
	 * open tabs. A web search intent without a URL runs doSearch on its query. Other intents
	 * without a URL show a toast. A URL opens in the current tab with the intent's browser_mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		super.onNewIntent(intent);
		String action = intent.getAction();
		int flags = intent.getFlags();
		String url = getUrlFromIntent(intent);
		int mode = intent.getIntExtra("browser_mode", 0);
		if ((TextUtils.isEmpty(url) && Intent.ACTION_MAIN.equals(action)) || (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			Log.i(TAG,"my test :url:" + url + "action:" + action);
		}else {
			if (TextUtils.isEmpty(url)) {
				if(action.endsWith(Intent.ACTION_WEB_SEARCH)) {
					String query = intent.getStringExtra(SearchManager.QUERY);
					doSearch(query);
				}else {
					Toast.makeText(this, "not found url data in action:[" + action + "]", Toast.LENGTH_SHORT).show();
				}
			}else{
				openUrlInTab(url, null, mode);
			}			
		}
	}
	/**
	 * The controller is deactivated on pause and activated again in onResume, so the page follows
	 * the activity's foreground state.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if(controller != null ){
			controller.onDeActive();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Outside fullscreen, only mode 0 resets the bars and style. The other modes keep the bar
		// setup that changeBrowserMode gave them.
		if (!BrowserSettings.getInstance().mInFullscreenMode ) {
			if (mCurrentBrowserMode == 0) {
					showSystemUI();
					checkStatusBarStyle(BrowserSettings.getInstance().mStatusBarStyle);
			}
		} else {
			hideSystemUI();
		}
		MobclickAgent.onResume(this);
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if(controller != null ){
			controller.onActive();
		}
		SearchKeyWordsManager.getInstance().refreshData();
		// On API 19 and up, the first launch in China turns on automatic proxying.
		if(Build.VERSION.SDK_INT >= 19){
			if(AppProperties.getInstance().inChina() && BrowserSettings.getInstance().mIsFirstLaunch){
				BrowserSettings.getInstance().autoProxy(true);
			}
		}
		notifNetworkStateChange();
		mIsBackground = false;
		if(BrowserSettings.getInstance().mLimitXProxyFlow){
			SyncResourceManager.getInstance().pull(AppProperties.getInstance().getDeviceId(),"xproxy_flow");
		}
	}

	/**
	 * The manager writes its stacks into the bundle, and onCreate passes that same bundle to
	 * restoreState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("save-state", " >>>>>call on save Instance");
		mBrowserControllerManager.saveState(outState);
		XSocketProxy.getsInstance().onSaveInstanceState();

	}
	
	@Override
	public void onScreenStateChange(int state, int lockState) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		mIsBackground  = true;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	public void onSystemUiVisibilityChange(int flag) {
	}

	/**
	 * The active controller gets the touch first. The activity's default handling runs only when
	 * there is no controller or the controller does not consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
		if(controller == null ){
			return super.onTouchEvent(event);
		}
		boolean consume = controller.onTouchEvent(event);
		if(!consume){
			return super.onTouchEvent(event);
		}else{
			return true;
		}
		
	}
	public void openMarket() {
		openUrlInTab("market://details?id=" + this.getPackageName());
		MobclickAgent.onEvent(this, "go_to_review_btn_click");
	}
	public void openUrlInTab(String url) {
		openUrlInTab(url, null, 0);
	}
	/**
	 * Some home screen labels are handled specially. "More" is replaced by a games URL. "More
	 * Apps" also starts HandlerActivity. "House" opens the promotion's store link and returns
	 * early when there is no promotion data. After these cases, the label (or the replacement URL)
	 * continues to routing. With no controller, the router's new controller goes into the active
	 * stack. A given controller is reused if it can handle the URL; otherwise a new controller
	 * goes into that controller's stack.
	 */
	public void openUrlInTab(String url, BrowserController controller, int mode) {
		Bundle params = new Bundle();

        //Logging an event to firebase

       if (url.equals("http://www.google.com")) {
           mFirebaseAnalytics.logEvent("google_button clicked", params);
       } else if (url.equals("http://m.facebook.com")) {
           mFirebaseAnalytics.logEvent("facebook_button clicked", params);
       }else if (url.equals("More")) {
           mFirebaseAnalytics.logEvent("gamezop_button clicked", params);
           url="https://games.gamezop.com/?id=GAMEZOP_PARTNER_ID&src=PARTNER_SOURCE";
       }else if (url.equals("More Apps")) {
           mFirebaseAnalytics.logEvent("mobvista_button clicked", params);
           Intent myIntent = new Intent(BrowserActivity.this, HandlerActivity.class);
           startActivity(myIntent);
       } else if (url.equals("House")) {
           mFirebaseAnalytics.logEvent("house_ads clicked", params);
		   try {
			   if (Browser.promotionIconData == null) {
				   return;
			   }

			   String storeUrl = Browser.promotionIconData.getString("gp_url");
			   String myReferrerName = getResources().getString(R.string.my_referrer_name);
			   // For a store URL ending in "?id=p" and referrer name "n", the result is
			   // "...?id=p&referrer=utm_source%3Dn", where "%3D" is an encoded "=".
			   String gpUrlWithReferrer = storeUrl + "&referrer=utm_source%3D" + myReferrerName;
			   Intent promoLaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpUrlWithReferrer));
			   startActivity(promoLaunchIntent);

			   mFirebaseAnalytics.logEvent("House_ads_clicked", params);
           } catch (JSONException e) {
               e.printStackTrace();
           }
       } else if (url.equals("News")) {
           mFirebaseAnalytics.logEvent("news_button clicked", params);
       } else if (url.equals("http://m.youtube.com")) {
			mFirebaseAnalytics.logEvent("youtube_button clicked", params);
		}

		// When offline, any URL that does not contain "browser:" is replaced by the offline page
		// before routing, so internal pages still open.
		if (!url.contains("browser:") && !AppUtils.isConnectingToInternet(this)) {
            String offlinePage = AppUtils.getOfflinePage(this);
            url = offlinePage;
        }
		if (controller == null) {
			BrowserController newController = mBrowserControllerRouter.createBrowserControllerByUrl(url);
			if (newController != null) {
				newController.setBrowserMode(mode);
				mBrowserControllerManager.activeController(newController);
				newController.loadUrl(url);
			} else {
				Log.i("browser", "forward url to other app:" + url);
				forwardIntent(url);
			}
		} else {

			if (controller.canHandleUrl(url)) {
				controller.loadUrl(url);
			} else {
				int stackIndex = mBrowserControllerManager.getStackIndexByController(controller);
				BrowserController newController = mBrowserControllerRouter.createBrowserControllerByUrl(url);
				if (newController != null) {
					mBrowserControllerManager.activeController(newController, stackIndex);
					newController.loadUrl(url);
				} else {
					Log.i("browser", "forward url to other app:" + url);
					forwardIntent(url);
				}
			}
		}
	}
	/**
	 * Refuses once MAX_TABS stacks are open. The controller starts loading before its stack is
	 * created. When starStack is false, the tab indicator is refreshed here; onCreate passes true.
	 */
	public void openUrlOnNewTab(String url, boolean starStack, int browerMode){
		if(mBrowserControllerManager.getCountStacks() >= MAX_TABS){
			Toast.makeText(this, "open too many tabs", Toast.LENGTH_SHORT).show();
			return;
		}
		BrowserController newController = mBrowserControllerRouter.createBrowserControllerByUrl(url);
		if(newController != null){
			mFirebaseAnalytics.logEvent("new_tab_option click ", null);
			newController.setBrowserMode(browerMode);
			newController.loadUrl(url);
			mBrowserControllerManager.createNewStackForController(newController, starStack);
			if(!starStack){
				mBrowserActivtyDelegate.updateMutiWindowIndicator();
			}
		}else {
			forwardIntent(url);
		}
	}
  
	/**
	 * Posted to the UI thread so other threads can request a reload. Nothing happens when no
	 * controller is active.
	 */
	public void reload() {
		runOnUiThread(new Runnable() {
			@Override
			 public void run() {
				BrowserController controller = (BrowserController) mBrowserControllerManager.getActiveController();
				if (controller != null) {
					controller.reload();
				}
			}
		});
	}
	/**
	 * Every call registers another listener. While the app is in the foreground, each new
	 * clipboard text is shown as a toast, starting from the first item of the clip.
	 */
	public void setupClipBoardListener() {
		final ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				if (mIsBackground) {
					return;
				}
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				CharSequence text = item.getText();
				Toast.makeText(BrowserActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Internal browser: pages and pages on the vendor's site are shared as the app recommendation
	 * title and the share-app URL instead of the page itself.
	 */
	public void sharePage() {
		String shareTitle = ((BrowserController) getBrowserControllerManager().getActiveController()).getTitle();
		String shareUrl = ((BrowserController) getBrowserControllerManager().getActiveController()).getOriginUrl();
		if(shareUrl.startsWith("browser:") || shareUrl.startsWith("http://www.browser-vendor.example")){
			shareTitle = getResources().getString(R.string.recommand_title);
			shareUrl = BrowserSettings.getInstance().getShareAppUrl();
		}
		String shareSign = getResources().getString(R.string.share_sign);
		String shareTo = getResources().getString(R.string.choose_app);
		AppUtils.sharePage(this, shareTitle, shareUrl, shareSign, shareTo);
	}
	public void showAdBlockNotify(){
		String message  = getString(R.string.tips_ad_block);
		MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, null, false);
	}
	public void showAutoProxyNotify(){
		String message  = getString(R.string.tips_auto_proxy);
		MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, null, false);
	}
	public void showBlockSearchTips(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				String message  = getString(R.string.tips_block_search);
				MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, null, false);
			}
		});
		
	}
	/**
	 * Records the bar as shown when it is displayed, not when the user acts, so checkRankDemand
	 * never shows it twice.
	 */
	public void showRankMessageBar(){
		String message  = getResources().getString(R.string.message_please_review);
		String action  = getResources().getString(R.string.btn_text_ranking);
		MessageBoxHelper.getInstance().showMessageBox(getRootContainer(), message, action, new MessageBoxBase.OnActionListener() {

			@Override
			public void onOpen() {
				openMarket();
			}
			
			@Override
			public void onDismiss() {
			}

			@Override
			public void onClose() {
			}
		});
		MobclickAgent.onEvent(this, "review_message_bar_show_times");
		BrowserSettings.getInstance().putBooleanPreferenceValue("ranking_message_bar_showed", true);
	}
	/**
	 * Resets only the view's system UI flags. The window's FLAG_FULLSCREEN is cleared separately
	 * by exitFullscreenMdde and normalStatusBar.
	 */
	public void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(VIEW_SYSTEM_UI_FLAG_VISIBLE);
	}
	public void stopLoading(){
		BrowserController controller = (BrowserController)this.getBrowserControllerManager().getActiveController();
		if(controller != null){
			controller.stopLoading();
		}
	}
	/**
	 * Goes through every stack and every controller in it. For each WebView controller, a settings
	 * refresh is posted to the UI thread, so WebSettings are changed on the main thread even when
	 * this is called from elsewhere.
	 */
	public void syncWebviewSettings() {
		int stackCount = getBrowserControllerManager().getCountStacks();
		for (int i = 0; i < stackCount; i++) {
			ArrayList ctrlList = getBrowserControllerManager().getControllersByStackIndex(i);
			for (int j = 0; j < ctrlList.size(); j++) {
				final BrowserController browserController = (BrowserController) ctrlList.get(j);
				if (browserController != null && browserController instanceof WebViewBrowserController) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BrowserSettings.getInstance()
									.startManagingSettings(((WebViewBrowserController) browserController).getWebview().getSettings());
						}
					});
				}
			}
		}
	}

	private void backGo(){
		if (canGoBack()) {
			goBack();
		}
	}
}
