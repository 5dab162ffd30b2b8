package com.renmevia.xbrowser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    private int count(Uri uri, String[] projection, String column, String value) {
        Cursor cursor = mResolver.query(uri, projection, column + " = ?", new String[] { value }, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void rowsOfEveryTableComeBackAndGo() {
        Object[][] cases = {
                { BrowserProvider.CONTENT_URI_QUICK_ACCESS, BrowserDbDefine.QUICK_ACCESS_PROJECTION, "url", "http://qa.test/" },
                { BrowserProvider.CONTENT_URI_HISTORY, BrowserDbDefine.HISTORY_PROJECTION, "url", "http://his.test/" },
                { BrowserProvider.CONTENT_URI_BOOKMARK, BrowserDbDefine.BOOKMARK_PROJECTION, "url", "http://bm.test/" },
                { BrowserProvider.CONTENT_URI_DOWNLOAD, BrowserDbDefine.DOWNLOAD_PROJECTION, "download_id", "42" },
                { BrowserProvider.CONTENT_URI_HOST_LIST, BrowserDbDefine.HOST_LIST_PROJECTION, "host", "example.test" },
                { BrowserProvider.CONTENT_URI_AD_RULE, BrowserDbDefine.AD_RULE_PROJECTION, "rule_hash", "h1" },
                { BrowserProvider.CONTENT_URI_READLATER, BrowserDbDefine.READLATER_PROJECTION, "url", "http://rl.test/" } };
        for (Object[] c : cases) {
            Uri uri = (Uri) c[0];
            String column = (String) c[2], value = (String) c[3];
            ContentValues values = new ContentValues();
            if (column.equals("download_id")) {
                values.put(column, 42L);
            } else {
                values.put(column, value);
            }
            assertNotNull(uri.toString(), mResolver.insert(uri, values));
            assertEquals(uri.toString(), 1, count(uri, (String[]) c[1], column, value));
            assertEquals(uri.toString(), 1, mResolver.delete(uri, column + " = ?", new String[] { value }));
            assertEquals(uri.toString(), 0, count(uri, (String[]) c[1], column, value));
        }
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
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("visits")));
        assertEquals("second", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
        assertEquals(1, mResolver.delete(uri, null, null));
    }

    @Test
    public void quickAccessIsFoundByUrl() {
        ContentValues values = new ContentValues();
        values.put("title", "QA");
        values.put("url", "http://qa.test/");
        mResolver.insert(BrowserProvider.CONTENT_URI_QUICK_ACCESS, values);
        assertTrue(BrowserDbHelper.getInstance().isExistQuickAccess("http://qa.test/"));
        assertFalse(BrowserDbHelper.getInstance().isExistQuickAccess("http://other.test/"));
    }
}
