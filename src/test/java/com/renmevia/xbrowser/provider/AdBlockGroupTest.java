package com.renmevia.xbrowser.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renmevia.xbrowser.Browser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBlockGroupTest {

    @Test
    public void hitsAreSummedPerRuleType() {
        Browser.context = RuntimeEnvironment.getApplication();
        BrowserProvider.initBrowserProvider();
        ContentResolver resolver = Browser.context.getContentResolver();
        int[][] rules = { { 0, 2 }, { 0, 3 }, { 2, 4 }, { 3, 0 } };
        for (int[] rule : rules) {
            ContentValues values = new ContentValues();
            values.put("rule_type", rule[0]);
            values.put("hit_times", rule[1]);
            resolver.insert(BrowserProvider.CONTENT_URI_AD_RULE, values);
        }

        Map<Integer, Integer> sums = new HashMap<Integer, Integer>();
        Cursor cursor = resolver.query(BrowserProvider.CONTENT_URI_AD_BLOCK_GROUP, null, null, null, null);
        while (cursor.moveToNext()) {
            sums.put(cursor.getInt(cursor.getColumnIndex("rule_type")), cursor.getInt(cursor.getColumnIndex("hit_count")));
        }
        cursor.close();
        Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
        expected.put(0, 5);
        expected.put(2, 4);
        expected.put(3, 0);
        assertEquals(expected, sums);
    }
}
