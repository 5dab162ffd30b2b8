/*
 * Drives the search box's suggestion adapter inside a Robolectric-built browser activity. setUp
 * seeds three history rows that differ in visits and age, and runs three searches, one word twice,
 * so the keyword store holds search history. type() runs the adapter's filter and polls the main
 * looper until enough rows appear. The tests check rows for typed text (history, a local browser
 * page, a launcher app), the empty-box order led by the searched words, tapping a row, and private
 * mode hiding history.
 */
package com.renmevia.xbrowser.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;
import com.renmevia.xbrowser.SearchKeyWordsManager;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.model.KeyWord;
import com.renmevia.xbrowser.provider.BrowserProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsAdapterTest {
    /**
     * DAY is long so that multiples such as 40 * DAY = 3,456,000,000 do not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private BrowserActivity mActivity;
    private SuggestionsAdapter mAdapter;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The adapter is the one attached to the activity's own search box, so a tap on a row
        // reaches the real activity.
        mAdapter = (SuggestionsAdapter) ((SuggestionInputView) mActivity.findViewById(R.id.search_box)).getAdapter();
        addHistory("This history page", "http://a.test/", 1, 0);
        addHistory("Often read", "http://b.test/", 5, 2 * DAY);
        // a.test is fresh with 1 visit, b.test is two days old with 5 visits, c.test is 40 days
        // old with 1 visit; the empty-box test expects the order b, a, c.
        addHistory("Other", "http://c.test/", 1, 40 * DAY);
        mActivity.doSearch("dogs");
        mActivity.doSearch("cats");
        mActivity.doSearch("cats");
        // Runs the main looper for 300 ms so any work the searches posted has run before the
        // keywords are reloaded.
        idle();
        SearchKeyWordsManager.getInstance().refreshData();
    }

    private void addHistory(String title, String url, int visits, long age) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("host", url.substring(7, url.length() - 1));
        values.put("visits", visits);
        values.put("last_visit", System.currentTimeMillis() - age);
        mActivity.getContentResolver().insert(BrowserProvider.CONTENT_URI_HISTORY, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The rows after the box holds that text, each as "title|url", the hot-words row first; rows
     * of a content server that may be up (top sites) are left out.
     */
    private List<String> type(String text, int rows) throws Exception {
        // Clears earlier results so that rows from a previous filter run cannot satisfy the poll
        // below.
        mAdapter.mMixedResults.clear();
        mAdapter.getFilter().filter(text);
        List<String> result = new ArrayList<String>();
        // Filtering runs off the main thread, so the loop polls up to 100 times, sleeping 20 ms
        // and idling the looper each pass. It stops once the wanted row count is reached and
        // otherwise returns whatever it has.
        for (int i = 0; i < 100 && result.size() < rows; i++) {
            Thread.sleep(20);
            idle();
            // The list is rebuilt on every pass, so it reflects only the adapter's latest rows.
            result.clear();
            for (int p = 0; p < mAdapter.getCount(); p++) {
                String url = SuggestionsAdapter.getSugDataUrl(mAdapter.getItem(p));
                if (p == 0 || url.matches("http://[abc].test/|browser:.*|app://.*")) {
                    result.add(mAdapter.getItem(p).title + "|" + url);
                }
            }
        }
        return result;
    }

    private int position(String url) {
        // Starts at 1 to skip the hot-words row; -1 means no row has that URL.
        for (int p = 1; p < mAdapter.getCount(); p++) {
            if (url.equals(SuggestionsAdapter.getSugDataUrl(mAdapter.getItem(p)))) {
                return p;
            }
        }
        return -1;
    }

    @Test
    public void typingShowsHistoryThenLocalPagesAndAppsAndATapOpensOne() throws Exception {
        ComponentName app = new ComponentName("org.example.his", "org.example.his.Main");
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(app, filter);
        List<String> rows = type("his", 4);
        // With text typed, row 0 has a null title and URL; the other rows are the history page,
        // the History page and the launcher app, each carrying "his".
        assertEquals("[null|null, This history page|http://a.test/, History|browser:history, "
                + "org.example.his.Main|app://org.example.his/org.example.his.Main]", rows.toString());

        View row = mAdapter.getView(position("browser:history"), null, new FrameLayout(mActivity));
        ImageView icon = (ImageView) row.findViewById(R.id.sug_item_icon);
        // The History row must show the history icon resource.
        assertEquals(R.drawable.ic_fav_history, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Clicking the row's item view opens its URL in the active tab, which is checked after the
        // looper runs.
        row.findViewById(R.id.suggestionItem).performClick();
        idle();
        BrowserController active = (BrowserController) mActivity.getBrowserControllerManager().getActiveController();
        assertEquals("browser:history", active.getUrl());
    }

    @Test
    public void emptyBoxShowsSearchedWordsThenHistoryByVisitsAndRecency() throws Exception {
        List<String> rows = type("", 4);
        // With an empty box the hot words come first, then b (5 visits) before a (1 visit, newest)
        // before c (1 visit, 40 days old).
        assertEquals("[hotwords|null, Often read|http://b.test/, This history page|http://a.test/, Other|http://c.test/]",
                rows.toString());
        List<KeyWord> words = (List<KeyWord>) mAdapter.getItem(0).data;
        // cats, searched twice and searched last, comes before dogs, searched once.
        assertEquals("cats", words.get(0).keyWord);
        assertEquals("dogs", words.get(1).keyWord);
        assertEquals(KeyWord.SOURCE_SEARCH_HISTORY, words.get(1).source);
        KeyWord unset = new KeyWord();
        // A KeyWord with no word differs from cats, yet one with only the word set is found in a
        // HashSet of the list, so the test expects equality and hashing to rest on the keyword
        // text.
        assertFalse(words.get(0).equals(unset));
        unset.keyWord = "cats";
        assertTrue(new HashSet<KeyWord>(words).contains(unset));
    }

    @Test
    public void privateModeKeepsHistoryOutOfTypedSuggestions() throws Exception {
        new JsObjectBrowser(mActivity).enterPrivateMode(true);
        // The first result is discarded; the check uses a second run 200 ms later, once the switch
        // to private mode has taken hold.
        type("his", 2);
        Thread.sleep(200);
        // With history hidden, the a.test row is gone but the History page row stays.
        assertEquals("[null|null, History|browser:history]", type("his", 2).toString());
    }
}
