/*
 * Holds the current theme and paints views with it: the activity's whole window, plus every view
 * inflated through createView. Those views are tracked by weak references, so applyTheme can
 * repaint them even when they are off the window, without keeping them alive. init binds the
 * activity, forgets the tracked views and applies the saved theme. Painting walks each root with
 * LayoutTraverser and hands every visited view to the current theme.
 */
package com.renmevia.xbrowser.theme;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmevia.appbase.LayoutTraverser;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import web.navigateur.browser.R;

public class BrowserThemeManager {

    public static BrowserThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserThemeManager();
        }
        return sInstance;
    }

    private static BrowserThemeManager sInstance = null;

    private Activity mActivity = null;

    private BrowserTheme mCurrentTheme = new DefaultTheme();

    // Views made here that may be off the window (menus not showing, list rows).
    private ArrayList<WeakReference<View>> mCreatedViews = new ArrayList<WeakReference<View>>();

    public void init(Activity activity) {
        mActivity = activity;
        // Views tracked for an earlier activity are dropped so they are not repainted.
        mCreatedViews.clear();
        // The theme saved by the night-mode switch is current from the start.
        applyTheme(BrowserSettings.getInstance().getPreferenceValue(PreferenceKeys.PREF_BROWSER_THEME,
                DefaultTheme.DEFAULT_THEME));
    }

    public void applyTheme(String themeId) {
        // Any other id, including null or an unknown one, selects the default theme.
        if (NightTheme.NIGHT_THEME.equals(themeId)) {
            mCurrentTheme = new NightTheme();
        } else {
            mCurrentTheme = new DefaultTheme();
        }
        // Before init there is no window to paint, so only tracked views are repainted.
        if (mActivity != null) {
            applyViewTheme(mActivity.getWindow().getDecorView());
        }
        Iterator<WeakReference<View>> it = mCreatedViews.iterator();
        while (it.hasNext()) {
            View view = it.next().get();
            // Entries whose views were collected are pruned here, as well as by the clear in init.
            if (view == null) {
                it.remove();
            } else {
                applyViewTheme(view);
            }
        }
    }

    public View createView(int layoutId, ViewGroup parent) {
        // With a null parent the activity is the inflation context, so such calls need init to
        // have run first.
        Context context = parent != null ? parent.getContext() : mActivity;
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        applyViewTheme(view);
        mCreatedViews.add(new WeakReference<View>(view));
        return view;
    }

    public View createHotwordsItemView() {
        return createView(R.layout.hot_word_item, null);
    }

    public View createSuggestionItmeView(ViewGroup parent) {
        return createView(R.layout.suggestion_item, parent);
    }

    public View createMutiWindowItemView(ViewGroup parent) {
        return createView(R.layout.muti_window_item, parent);
    }

    public View createMutiWindowView() {
        return createView(R.layout.muti_window, null);
    }

    public void applyViewTheme(View root) {
        // Captured once, so the whole walk uses a single theme even if applyTheme runs again.
        final BrowserTheme theme = mCurrentTheme;
        LayoutTraverser.build(new LayoutTraverser.Processor() {
            @Override
            public boolean process(View view) {
                theme.applyViewTheme(view);
                return false;
            }
        }).traverse(root);
    }
}
