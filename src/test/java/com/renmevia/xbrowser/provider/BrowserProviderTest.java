/*
 * Checks the browser's content provider under Robolectric. Two history inserts for one URL must
 * merge into a single row whose visits add up and whose title is the later one. A quick-access row
 * inserted through the resolver must then be found by the database helper's URL lookup. Before
 * each test, setUp binds the static app context, initialises the provider and takes the resolver
 * from that context.
 */
package com.renmevia.xbrowser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renmevia.xbrowser.Browser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserProviderTest {
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Browser.context = RuntimeEnvironment.getApplication();
        BrowserProvider.initBrowserProvider();
        mResolver = Browser.context.getContentResolver();
    }

    @Test
    public void historyCountsVisitsOfOneUrl() {
        Uri uri = BrowserProvider.CONTENT_URI_HISTORY;
        for (String title : new String[] { "first", "second" }) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", "http://his.test/");
            values.put("visits", 1);
            mResolver.insert(uri, values);
        }
        Cursor cursor = mResolver.query(uri, BrowserDbDefine.HISTORY_PROJECTION, null, null, null);
        // Two inserts of one URL give one row: visits 1 + 1 = 2, and the title comes from the
        // second insert.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("visits")));
        assertEquals("second", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
        // A delete with no selection removes every history row, so a count of 1 confirms the merge
        // left a single row.
        assertEquals(1, mResolver.delete(uri, null, null));
    }

    @Test
    public void quickAccessIsFoundByUrl() {
        ContentValues values = new ContentValues();
        values.put("title", "QA");
        values.put("url", "http://qa.test/");
        mResolver.insert(BrowserProvider.CONTENT_URI_QUICK_ACCESS, values);
        assertTrue(BrowserDbHelper.getInstance().isExistQuickAccess("http://qa.test/"));
        // A URL that was never inserted must not match, so the lookup depends on the URL given.
        assertFalse(BrowserDbHelper.getInstance().isExistQuickAccess("http://other.test/"));
    }
}
