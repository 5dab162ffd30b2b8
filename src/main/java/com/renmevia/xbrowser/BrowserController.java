/*
 * Base for one page shown in a browser window. It keeps the page's URL, first URL and title, and
 * gives default answers for navigation, keys and text selection that subclasses override. Each
 * instance binds to the running activity and its delegate when constructed. Activation sets the
 * active flag, reapplies the chosen theme to the view, and pushes the stored browser mode to the
 * activity. Deactivation and destroy only clear the flag.
 */
package com.renmevia.xbrowser;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevia.appbase.IContentViewController;
import com.renmevia.xbrowser.theme.BrowserTheme;
import com.renmevia.xbrowser.theme.DefaultTheme;
import com.renmevia.xbrowser.theme.NightTheme;

public abstract class BrowserController implements IContentViewController {
    protected BrowserActivity mActivity = null;
    protected BrowserControllerListener mListener = null;
    protected String mUrl = null;
    protected String mOriginUrl = null;
    protected String mTitle = null;
    private int mBrowserMode = 0;
    private boolean mActive = false;

    // The router makes controllers with no arguments, so each takes the running activity.
    public BrowserController() {
        // BrowserActivity.instance() must not be null here, because the next line calls a method
        // on it.
        mActivity = BrowserActivity.instance();
        mListener = mActivity.getBrowserActivityDelegate();
    }

    protected void applyTheme(View view) {
        String themeId = BrowserSettings.getInstance().getPreferenceValue("browser_theme", DefaultTheme.DEFAULT_THEME);
        // Only the night theme id picks NightTheme; any other stored value, unknown ones included,
        // falls back to the default theme.
        BrowserTheme theme = NightTheme.NIGHT_THEME.equals(themeId) ? new NightTheme() : new DefaultTheme();
        theme.applyViewTheme(view);
    }

    protected TextView addItem(ViewGroup list, CharSequence title, Drawable icon, View.OnClickListener listener) {
        TextView item = new TextView(mActivity);
        // 12 dp in pixels: at density 2.0 the padding is 24 px and the icon is bounded to 72 by 72
        // px.
        int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(title);
        item.setTextSize(16);
        if (icon != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set first.
            icon.setBounds(0, 0, 3 * padding, 3 * padding);
            item.setCompoundDrawables(icon, null, null, null);
            item.setCompoundDrawablePadding(padding);
        }
        item.setOnClickListener(listener);
        list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void loadUrl(String url) {
        // mOriginUrl keeps the first URL ever loaded, while mUrl follows every later load.
        if (mOriginUrl == null) {
            mOriginUrl = url;
        }
        mUrl = url;
    }

    public boolean canHandleUrl(String url) {
        return false;
    }

    public void reload() {
    }

    public void stopLoading() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getTitle() {
        // Until a title is known, the URL is shown.
        return mTitle != null ? mTitle : mUrl;
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public void goBack() {
    }

    public void goForward() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean inSelectTextMode() {
        return false;
    }

    public void cancelSelectText() {
    }

    public void setBrowserMode(int mode) {
        // Only stored here; it reaches the activity on the next onActive.
        mBrowserMode = mode;
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onActive() {
        mActive = true;
        // The theme may have changed while the view was off the window.
        applyTheme(getView());
        mActivity.changeBrowserMode(mBrowserMode);
    }

    @Override
    public void onDeActive() {
        mActive = false;
    }

    @Override
    public void onDestroy() {
        mActive = false;
    }
}
