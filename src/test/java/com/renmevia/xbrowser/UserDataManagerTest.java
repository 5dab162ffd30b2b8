/*
 * Checks that user data survives a reinstall through the backup the settings page bridge writes.
 * The test launches the browser, adds a quick-access entry, a bookmark and two preferences, and
 * backs them up through JsObjectBrowser. It then empties the provider tables and the default
 * preferences and reinitialises the settings singleton, so the state matches a first launch. A
 * second launch must show the found-backup message, and clicking its action must bring back all
 * four values.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.provider.BrowserProvider;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();

    /**
     * Builds and sets up a new activity, then runs the main looper three seconds ahead so delayed
     * startup work has run before the caller inspects views.
     */
    private BrowserActivity launch() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Counts the rows of the given provider table whose url column equals url exactly; the cursor
     * is closed before returning, so repeated calls leave none open.
     */
    private int count(Uri uri, String url) {
        Cursor cursor = mResolver.query(uri, null, "url = ?", new String[] { url }, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void backupIsOfferedOnAFreshFirstLaunchAndRestored() {
        BrowserActivity activity = launch();
        // With no backup stored yet, the launch shows no message bar, so the view does not exist.
        assertNull("no backup yet", activity.findViewById(R.id.message_box_text));
        activity.addQuickAccess("Example", "example.com", 0);
        ContentValues bookmark = new ContentValues();
        bookmark.put("title", "Kept");
        bookmark.put("url", "http://kept.example/");
        mResolver.insert(BrowserProvider.CONTENT_URI_BOOKMARK, bookmark);
        BrowserSettings.getInstance().putIntPreferenceValue("save_traffic_strategy", 2);
        BrowserSettings.getInstance().putBooleanPreferenceValue("enter-night-mode", true);
        new JsObjectBrowser(activity).backupUserData();

        // A new install: the data is gone, the backup on external storage stays.
        mResolver.delete(BrowserProvider.CONTENT_URI_BOOKMARK, null, null);
        mResolver.delete(BrowserProvider.CONTENT_URI_QUICK_ACCESS, null, null);
        // commit writes synchronously, so init below already reads an empty store.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
        BrowserSettings.getInstance().init(mApp);
        // Proves the reset took effect: night mode is off again and the settings count as a first
        // launch, the case in which the next launch offers the backup.
        assertTrue(!BrowserSettings.getInstance().mInNightMode && BrowserSettings.getInstance().mIsFirstLaunch);

        activity = launch();
        TextView bar = (TextView) activity.findViewById(R.id.message_box_text);
        assertEquals(activity.getString(R.string.message_found_backup_data), bar.getText().toString());
        activity.findViewById(R.id.message_box_action).performClick();
        assertEquals(1, count(BrowserProvider.CONTENT_URI_BOOKMARK, "http://kept.example/"));
        assertEquals(1, count(BrowserProvider.CONTENT_URI_QUICK_ACCESS, "http://example.com"));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("save_traffic_strategy", 0));
        assertTrue(BrowserSettings.getInstance().mInNightMode);
    }
}
