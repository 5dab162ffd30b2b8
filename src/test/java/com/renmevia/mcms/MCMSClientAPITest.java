/*
 * Runs the content client against a loopback server that serves files from stubs/content-data. It
 * checks where each named data source's content ends up: provider tables, preferences, data source
 * objects and the JS bridge. The client starts on the first loaded call in a test, and every check
 * first waits until its source holds data from this test's server. The last test stops the server
 * first and expects nothing stored.
 */
package com.renmevia.mcms;

import static contentserver.LoopbackContent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.datasource.DataSource;
import com.renmevia.datasource.DataSourceListener;
import com.renmevia.datasource.DataSourceManager;
import com.renmevia.utils.AppProperties;
import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.SearchKeyWordsManager;
import com.renmevia.xbrowser.async.GetPromotionIconTask;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;
import com.renmevia.xbrowser.model.Command;
import com.renmevia.xbrowser.model.KeyWord;
import com.renmevia.xbrowser.model.TopSite;
import com.renmevia.xbrowser.provider.BrowserDbHelper;
import com.renmevia.xbrowser.provider.BrowserProvider;

import contentserver.ContentServer;
import contentserver.LoopbackContent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCMSClientAPITest {
    private ContentServer mServer;
    private String mServerUrl;
    /**
     * Whether this test has started the client. JUnit makes a new instance for each test method,
     * so each test starts it once.
     */
    private boolean mStarted;

    @Before
    public void startServer() throws Exception {
        mServer = LoopbackContent.start(new File("stubs/content-data"));
        // loaded accepts only sources whose URL begins with this, so data fetched from elsewhere
        // is not taken for this server's.
        mServerUrl = BrowserSettings.getInstance().getServerUrl();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The source of that name, once loaded from this test's server; the client starts on the first call. */
    private DataSource loaded(final String name) throws Exception {
        if (!mStarted) {
            mStarted = true;
            MCMSClientAPI.getInstance().init(Browser.context, BrowserSettings.getInstance().getServerUrl());
        }
        // Polls until the source exists, comes from this server and holds data.
        waitFor(() -> {
            DataSource ds = DataSourceManager.getInstance().findDataSourceWithName(name);
            return ds != null && ds.getDataSourceUrl().startsWith(mServerUrl) && ds.getData() != null;
        });
        return DataSourceManager.getInstance().findDataSourceWithName(name);
    }

    /**
     * Starts a load with the given query params and waits for the ready callback. A load error
     * never sets done, so a failed load does not end the wait.
     */
    private static void reload(DataSource ds, HashMap params) throws Exception {
        final boolean[] done = { false };
        DataSourceManager.getInstance().asyncloadDataSource(ds, false, new DataSourceListener() {
            public void notifyDataSourceIsReady(DataSource d) {
                done[0] = true;
            }

            public void notifyDataSourceLoadError(DataSource d) {
            }
        }, params);
        waitFor(() -> done[0]);
    }

    private static Cursor query(android.net.Uri uri, String... columns) {
        // The first requested column is also the sort order.
        return Browser.context.getContentResolver().query(uri, columns, null, null, columns[0]);
    }

    @Test
    public void quickAccessItemsAreStoredAndTheirIconsCached() throws Exception {
        loaded("browser.qa");
        Cursor c = query(BrowserProvider.CONTENT_URI_QUICK_ACCESS, "title", "url");
        // Sorted by title, the last of the three rows is Wikipedia.
        assertEquals(3, c.getCount());
        c.moveToLast();
        assertEquals("Wikipedia", c.getString(0));
        assertEquals("https://www.wikipedia.org/", c.getString(1));
        c.close();
        String icon = AppUtils.getIconUrl("https://www.wikipedia.org/");
        // Waits until the stored site's icon shows up in the loader's bitmap cache.
        waitFor(() -> AsyncHttpDataSourceLoader.getInstance().loadBitMapFromCache(icon) != null);
    }

    @Test
    public void topSitesAndTheKeywordsOfTheTypedText() throws Exception {
        // Index 1 is the second top site.
        TopSite site = (TopSite) loaded("browser.sug.topsite").getData().get(1);
        assertEquals("openstreetmap", site.getTitle());
        assertEquals("https://www.openstreetmap.org/", site.getUrl());

        DataSource sug = loaded(SearchKeyWordsManager.getInstance().getSuggestDatasourceName());
        assertEquals(4, sug.getData().size());
        // Reloading with wd set to the typed text narrows the four keywords down to one.
        HashMap params = new HashMap();
        params.put("wd", "Wi");
        reload(sug, params);
        assertEquals(1, sug.getData().size());
        assertEquals("wikipedia", ((KeyWord) sug.getData().get(0)).keyWord);
    }

    @Test
    public void configGoesWhereItsReadersLookAndCommandsAreListed() throws Exception {
        loaded("browser.conf");
        JsObjectBrowser bridge = new JsObjectBrowser(null);
        assertEquals("https://example.com/browser-1.1.apk", bridge.getUpdateUrl());
        assertTrue(bridge.getBooleanPreference("support_proxy"));
        BrowserSettings settings = BrowserSettings.getInstance();
        assertEquals("true", settings.getPreferenceValue("show_update_message_bar", "false"));
        // The stub config's version code is above the app's own, so it counts as a newer version.
        assertTrue(Integer.parseInt(settings.getPreferenceValue("last_version_code", "0"))
                > AppProperties.getInstance().getVersionCode());

        assertEquals("browser:home", ((Command) loaded("browser.cmd").getData().get(0)).action_url);
    }

    @Test
    public void adRulesAreStoredOnceBesideTheUsersOwn() throws Exception {
        ContentResolver resolver = Browser.context.getContentResolver();
        // A user's own rule of type 2 is inserted before the server's rules load, so it has to
        // survive the reload.
        ContentValues own = new ContentValues();
        own.put("rule_hash", "own");
        own.put("rule_type", 2);
        resolver.insert(BrowserProvider.CONTENT_URI_AD_RULE, own);
        // Loaded and then reloaded, so the server's rules arrive twice. Three rows in all means
        // the user's row plus the server's rules stored once.
        reload(loaded("browser.ad_rule"), null);
        Cursor c = query(BrowserProvider.CONTENT_URI_AD_RULE, "rule_data", "rule_type");
        assertEquals(3, c.getCount());
        // Sorted by rule_data, the user's row comes first because it has no rule_data, and SQLite
        // sorts NULL first.
        c.moveToFirst();
        assertEquals(2, c.getInt(1));
        c.moveToNext();
        assertEquals("ads.example.com", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();
    }

    @Test
    public void h5StoreItemsAreListedByCategoryWithTheirIcons() throws Exception {
        loaded("browser.h5store");
        JsObjectBrowser bridge = new JsObjectBrowser(null);
        JSONArray games = new JSONArray(bridge.getH5storeItems("game"));
        assertEquals(1, games.length());
        assertEquals("2048", games.getJSONObject(0).getString("title"));
        // Icon URLs are resolved against the server URL.
        assertEquals(mServerUrl + "webicons/play2048.co.png", games.getJSONObject(0).getString("icon_url"));
        JSONArray latest = new JSONArray(bridge.getH5storeItems("latest"));
        assertEquals(2, latest.length());
        // Index 1 of the latest list is its second entry.
        assertEquals("Calculator", latest.getJSONObject(1).getString("title"));
    }

    @Test
    public void withTheServerDownTheLoadsFailAndNothingIsStored() throws Exception {
        mServer.stop();
        // The client starts only after the server is down, so every load fails.
        MCMSClientAPI.getInstance().init(Browser.context, BrowserSettings.getInstance().getServerUrl());
        final String[] promotion = { "" };
        // The task reports null on failure. The array starts non-null, so the wait ends only once
        // the task has reported.
        new GetPromotionIconTask(Browser.context, r -> promotion[0] = r).execute();
        waitFor(() -> promotion[0] == null);
        // Waits up to 10 s for any thread named MCMSClientAPI to end, so the checks below see the
        // final state.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("MCMSClientAPI")) {
                t.join(10000);
            }
        }
        // No config value, quick access row or h5store row may have been stored.
        assertNull(BrowserSettings.getInstance().getPreferenceValue("update_url", null));
        Cursor c = query(BrowserProvider.CONTENT_URI_QUICK_ACCESS, "url");
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(0, DatabaseUtils.queryNumEntries(BrowserDbHelper.getInstance().getReadableDatabase(), "h5store"));
    }
}
