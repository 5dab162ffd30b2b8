/*
 * Checks the browser pages drawn with native views: the launcher list of installed apps, the hello
 * and not-found pages, and the home page's quick-access list. Each test opens URLs as tabs in one
 * lazily built activity and finds list rows by their text.
 */
package com.renmevia.xbrowser.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativePagesTest {
    private BrowserActivity mActivity;

    /**
     * The activity is built on first use only, so every URL in a test opens in the same activity.
     * Idling lets the tab switch finish before the active controller is read.
     */
    private BrowserController open(String url) {
        if (mActivity == null) {
            mActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        }
        mActivity.openUrlInTab(url);
        shadowOf(Looper.getMainLooper()).idle();
        return (BrowserController) mActivity.getBrowserControllerManager().getActiveController();
    }

    /**
     * Expects the page view to be a group whose first child holds one TextView per row. Returns
     * the first row whose text matches exactly; a child of another type fails the cast.
     */
    private static TextView row(BrowserController page, String text) {
        ViewGroup list = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void launcherListsInstalledAppsAndStartsOne() {
        ComponentName app = new ComponentName("org.example.app", "org.example.app.Main");
        // Registers an app with a launcher main activity so it appears on the launcher page,
        // listed by its activity class name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);

        row(open("browser:launcher"), "org.example.app.Main").performClick();
        // Clicking the row starts that app's activity by its component.
        assertEquals(app, shadowOf(mActivity).getNextStartedActivity().getComponent());
    }

    @Test
    public void helloAndNotFoundPages() {
        assertEquals("Hello!", ((TextView) open("local:hello?from=test").getView()).getText().toString());
        // An unknown URL such as 404 opens the not-found page.
        assertEquals("Page not found", ((TextView) open("404").getView()).getText().toString());
    }

    @Test
    public void homeShowsNewQuickAccessAndOpensIt() {
        BrowserController home = open("browser:home");
        // The entry is added after home is open, and the idle lets the page update, so this proves
        // the list refreshes and is not read only at creation.
        mActivity.addQuickAccess("Example", "example.com", 0);
        shadowOf(Looper.getMainLooper()).idle();
        row(home, "Example").performClick();
        assertEquals("http://example.com",
                ((BrowserController) mActivity.getBrowserControllerManager().getActiveController()).getUrl());
    }
}
