/*
 * Robolectric tests of stored browsing data: history, search counts, bookmarks, read-later copies,
 * quick-access entries and downloads. Data is written through the activity and its delegate. It is
 * read back as JSON array strings from JsObjectBrowser or with raw SQL through one() on
 * BrowserDbHelper's database. setUp gives every test a new activity. Some writes are posted, so
 * tests idle the main looper before reading them.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmevia.xbrowser.controllers.ReadlaterBrowserController;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.provider.BrowserDbHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowsingDataTest {
    /**
     * Kept so the search test can send a new intent to the running activity.
     */
    private ActivityController<BrowserActivity> mController;
    private BrowserActivity mActivity;
    private BrowserActivityDelegate mDelegate;
    private JsObjectBrowser mJs;

    @Before
    public void setUp() {
        mActivity = (mController = Robolectric.buildActivity(BrowserActivity.class).setup()).get();
        mDelegate = mActivity.getBrowserActivityDelegate();
        // Built directly on the activity, so the test calls its methods as plain Java.
        mJs = new JsObjectBrowser(mActivity);
        idle(0);
    }

    /**
     * Advances the paused looper clock by ms and runs every task due within it. With 0, only tasks
     * that are already due run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private BrowserController active() {
        return (BrowserController) mActivity.getBrowserControllerManager().getActiveController();
    }

    /**
     * Parses the string as a JSON array. Anything that is not an array throws a JSONException.
     */
    private static int length(String json) throws Exception {
        return new JSONArray(json).length();
    }

    /**
     * Returns the first column of the first row, or null when the query finds no rows, and closes
     * the cursor in both cases.
     */
    private String one(String sql, String... args) {
        Cursor c = BrowserDbHelper.getInstance().getReadableDatabase().rawQuery(sql, args);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /**
     * Searches the tree depth first for a TextView whose whole text equals the given string, and
     * stops at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void history() throws Exception {
        mActivity.openUrlInTab("http://news.example.com/a");
        mDelegate.doUpdateVisitedHistory(active(), "http://news.example.com/a", false);
        mDelegate.doUpdateVisitedHistory(active(), "http://www.example.org/b", false);
        idle(600);
        assertEquals(2, length(mJs.getHistories()));
        assertEquals("example.com", one("SELECT host FROM history WHERE url = ?", "http://news.example.com/a"));
        assertEquals("example.org", one("SELECT host FROM history WHERE url = ?", "http://www.example.org/b"));

        // In private mode a visit is not recorded, so the count stays at 2.
        mJs.enterPrivateMode(true);
        mDelegate.doUpdateVisitedHistory(active(), "http://private.example.net/", false);
        idle(600);
        assertEquals(2, length(mJs.getHistories()));
        mJs.enterPrivateMode(false);

        mJs.removeHistory("http://news.example.com/a");
        // Removing by URL deletes only that row, and the example.org entry remains.
        assertTrue(length(mJs.getHistories()) == 1 && mJs.getHistories().contains("example.org"));
        mJs.removeAllHistories();
        assertEquals(0, length(mJs.getHistories()));
    }

    @Test
    public void search() {
        String engine = BrowserSettings.getInstance().getSearchEngineUrl();
        mActivity.doSearch("robolectric");
        idle(0);
        assertEquals(engine + "robolectric", active().getUrl());
        assertEquals("1", one("SELECT search_times FROM search_his WHERE key_words = 'robolectric'"));
        // The same word, even with spaces around it, counts in the same row.
        mActivity.doSearch(" robolectric ");
        // A web-search intent takes the same path. The count reaches 3: one plain search, one
        // padded search trimmed to the same word, and this intent.
        mController.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "robolectric"));
        idle(0);
        assertEquals("3", one("SELECT search_times FROM search_his WHERE key_words = 'robolectric'"));
        assertEquals("1", one("SELECT count(*) FROM search_his"));
        assertEquals(engine + "robolectric", active().getUrl());
        // The query is percent-encoded with space as %20 and not +: "&" becomes %26, space %20,
        // "#" %23 and "?" %3F.
        mActivity.doSearch("r&d #1?");
        assertEquals(engine + "r%26d%20%231%3F", active().getUrl());
    }

    @Test
    public void bookmarks() throws Exception {
        mActivity.openUrlInTab("http://example.com/bm");
        mDelegate.addBookmark();
        mActivity.openUrlInTab("http://example.com/bm2");
        mDelegate.addBookmark();
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        assertEquals(2, length(mJs.getBookmarks()));
        mJs.removeBookmark("http://example.com/bm");
        assertTrue(mJs.getBookmarks().contains("bm2") && length(mJs.getBookmarks()) == 1);
        mJs.removeAllBookmarks();
        assertEquals("[]", mJs.getBookmarks());
    }

    @Test
    public void readLater() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every path gets the same small page,
        // and the Content-Length is its byte count.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] page = "<html><body>Saved page</body></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        mActivity.openUrlInTab(url);
        // Saving the same URL twice gives two rows with separate ids, which are read below as
        // items 0 and 1.
        mDelegate.readLater();
        mDelegate.readLater();
        // Polls with real sleeps, at most 100 times 50 ms, while any row still reports "status":0.
        for (int i = 0; i < 100 && mJs.loadReadlaters().contains("\"status\":0"); i++) {
            Thread.sleep(50);
        }
        // The server is gone from here on, so the page opened below comes from the offline copy.
        server.stop(0);
        JSONArray saved = new JSONArray(mJs.loadReadlaters());
        String id = String.valueOf(saved.getJSONObject(0).getInt("id"));
        String other = String.valueOf(saved.getJSONObject(1).getInt("id"));

        // Opening the item loads the saved HTML through loadDataWithBaseURL, keeps the page URL as
        // origin, and raises visits to 1.
        mJs.openReadLater(id);
        idle(0);
        assertTrue(active() instanceof ReadlaterBrowserController);
        assertEquals(url, active().getOriginUrl());
        WebView view = (WebView) active().getView();
        assertEquals("<html><body>Saved page</body></html>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals("1", one("SELECT visits FROM readlater WHERE _id = " + id));

        // Removing one item deletes its offline copy and leaves the other item's copy.
        mJs.removeReadLater(id);
        assertEquals(1, length(mJs.loadReadlaters()));
        assertNull(ReadLaterManager.getsInstance().readOfflineCopy(id));
        assertTrue(ReadLaterManager.getsInstance().readOfflineCopy(other) != null);
        mJs.removeAllReadlaters();
        assertEquals("[]", mJs.loadReadlaters());
        assertNull(ReadLaterManager.getsInstance().readOfflineCopy(other));
    }

    @Test
    public void quickAccess() {
        mActivity.addQuickAccess("", "example.com", 0);
        assertEquals("title not allow empty", ShadowToast.getTextOfLatestToast());
        mActivity.addQuickAccess("Example", "", 0);
        assertEquals("url not allow empty", ShadowToast.getTextOfLatestToast());
        String before = one("SELECT count(*) FROM quick_access");
        mActivity.addQuickAccess("Example", "example.com", 0);
        mActivity.addQuickAccess("Page", "browser:history", 0);
        assertEquals(Integer.parseInt(before) + 2, Integer.parseInt(one("SELECT count(*) FROM quick_access")));
        assertEquals("http://example.com", one("SELECT url FROM quick_access WHERE title = 'Example'"));
        assertEquals("browser:history", one("SELECT url FROM quick_access WHERE title = 'Page'"));
        mActivity.openUrlInTab("browser:home");
        idle(0);
        assertTrue(shows(active().getView(), "Example"));
    }

    @Test
    public void downloads() throws Exception {
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        // Registers a package with the download provider's name before any download starts.
        shadowOf(mActivity.getPackageManager()).installPackage(provider);
        // The quoted filename from Content-Disposition keeps its accent, space, parentheses and
        // plus sign. The confirm dialog shows it with the formatted size, and the positive button
        // enqueues one request.
        mDelegate.onDownloadStart("http://dl.test/get?f=1", "ua", "attachment; filename=\"relevé (1)+a.zip\"",
                "application/zip", 2048);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("relevé (1)+a.zip") && message.contains(com.renmevia.utils.AppUtils.formatSize(2048)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // This download shows no new dialog, since the latest one is still the first, and it is
        // enqueued at once.
        mDelegate.onDownloadStart("http://dl.test/b.zip?open=true", "ua", null, "application/zip", 10);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, shadowOf(dm).getRequestCount());
        // The list puts the newest first, so the first download is item 1.
        JSONArray list = new JSONArray(mJs.loadDownloads());
        assertEquals(2, list.length());
        String first = "" + list.getJSONObject(1).getInt("download_id");
        assertEquals("relevé (1)+a.zip", list.getJSONObject(1).getString("fileName"));
        mJs.openDownload(first);
        // openDownload starts a view activity on the path that the first request was set to write
        // to.
        Uri written = shadowOf(shadowOf(dm).getRequest(Long.parseLong(first))).getDestination();
        assertEquals(written.getPath(), shadowOf(mActivity).getNextStartedActivity().getData().getPath());

        // Pause and resume both return 0 for this download.
        assertEquals(0, BrowserDownloadManager.getInstance().pauseDownload(Long.parseLong(first)));
        assertEquals(0, BrowserDownloadManager.getInstance().resumeDownload(Long.parseLong(first)));
        // The page asks each row's info; a query the download manager can't answer gives no crash.
        mJs.getDownloadInfo(first);
        // Cancelling removes that row. removeDownloadItem takes out the other one, and removeAll
        // clears a newly added one.
        mJs.cancelDownload(first);
        assertFalse(mJs.loadDownloads().contains("relevé (1)+a.zip"));
        mJs.removeDownloadItem("" + list.getJSONObject(0).getInt("download_id"));
        assertEquals("[]", mJs.loadDownloads());
        mDelegate.onDownloadStart("http://dl.test/c.zip?open=true", "ua", null, "application/zip", 10);
        mJs.removeAllDownloads();
        assertEquals("[]", mJs.loadDownloads());
    }
}
