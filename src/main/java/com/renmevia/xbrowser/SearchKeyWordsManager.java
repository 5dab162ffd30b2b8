/*
 * Supplies search-bar keyword suggestions from two pools. The first holds up to five history words
 * from the search-history table, ranked by how often and how recently they were searched; the
 * second holds hot words fetched asynchronously from the registered suggestion data source.
 * refreshData reloads both pools and init loads only history. findKeywordByKey searches the live
 * suggestion data, then hot words, then history, and getSuggestSearchKeysWitnoutConstraint merges
 * history and hot words.
 */
package com.renmevia.xbrowser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renmevia.datasource.DataSource;
import com.renmevia.datasource.DataSourceListener;
import com.renmevia.datasource.DataSourceManager;
import com.renmevia.xbrowser.model.KeyWord;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchKeyWordsManager {
    private static final String SUGGEST_DATASOURCE_NAME = "browser.sug.keyword";
    private static final int MAX_HISTORY_WORDS = 5;
    private static SearchKeyWordsManager sInstance;

    /**
     * On reload both lists are replaced by new ones rather than edited in place.
     */
    private ArrayList<KeyWord> mHistoryWords = new ArrayList<KeyWord>();
    private ArrayList<KeyWord> mHotWords = new ArrayList<KeyWord>();

    public static synchronized SearchKeyWordsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchKeyWordsManager();
        }
        return sInstance;
    }

    public void init() {
        mHistoryWords = loadHistoryWords();
    }

    public void refreshData() {
        mHistoryWords = loadHistoryWords();
        DataSource suggest = DataSourceManager.getInstance().findDataSourceWithName(SUGGEST_DATASOURCE_NAME);
        // Without a registered suggestion source there are no new hot words, and the previous hot
        // list is kept.
        if (suggest == null) {
            return;
        }
        // A source of its own, so the suggestions of the typed text in the registered one stay.
        DataSource hotWords = DataSourceManager.getInstance().createDataSource(suggest.getDataSourceType());
        if (hotWords == null) {
            return;
        }
        hotWords.setDataSourceName(suggest.getDataSourceName());
        hotWords.setDataSourceUrl(suggest.getDataSourceUrl());
        HashMap params = new HashMap();
        // The wd parameter is sent empty, because no text is typed for this request.
        params.put("wd", "");
        DataSourceManager.getInstance().asyncloadDataSource(hotWords, false, new DataSourceListener() {
            public void notifyDataSourceIsReady(DataSource dataSource) {
                // Only KeyWord entries are kept; on a load error the callback does nothing and the
                // previous hot words stay.
                ArrayList<KeyWord> words = new ArrayList<KeyWord>();
                for (Object word : dataSource.getData()) {
                    if (word instanceof KeyWord) {
                        words.add((KeyWord) word);
                    }
                }
                mHotWords = words;
            }

            public void notifyDataSourceLoadError(DataSource dataSource) {
            }
        }, params);
    }

    private ArrayList<KeyWord> loadHistoryWords() {
        ArrayList<KeyWord> words = new ArrayList<KeyWord>();
        SQLiteDatabase db = BrowserDbHelper.getInstance().getReadableDatabase();
        // Ordered by highest search_times first, with ties broken by the latest last_search; the
        // limit keeps at most MAX_HISTORY_WORDS rows, so a sixth word with 2 searches drops out
        // behind five words with 3.
        Cursor cursor = db.query(BrowserDbDefine.TBL_SEARCH_HIS, BrowserDbDefine.SEARCH_HIS_PROJECTION, null, null,
                null, null, "search_times DESC, last_search DESC", String.valueOf(MAX_HISTORY_WORDS));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                KeyWord word = new KeyWord();
                word.source = KeyWord.SOURCE_SEARCH_HISTORY;
                word.keyWord = cursor.getString(cursor.getColumnIndex("key_words"));
                // The weight of a history word is its search count.
                word.weight = cursor.getInt(cursor.getColumnIndex("search_times"));
                words.add(word);
            }
            cursor.close();
        }
        return words;
    }

    public KeyWord findKeywordByKey(String key) {
        ArrayList words = new ArrayList();
        DataSource suggest = DataSourceManager.getInstance().findDataSourceWithName(SUGGEST_DATASOURCE_NAME);
        // The registered source's current data is searched first, so a key found in several pools
        // returns the copy from that source.
        if (suggest != null && suggest.getData() != null) {
            words.addAll(suggest.getData());
        }
        words.addAll(mHotWords);
        words.addAll(mHistoryWords);
        for (Object word : words) {
            if (word instanceof KeyWord && ((KeyWord) word).keyWord != null && ((KeyWord) word).keyWord.equals(key)) {
                return (KeyWord) word;
            }
        }
        return null;
    }

    public boolean supportHotWords() {
        return DataSourceManager.getInstance().findDataSourceWithName(SUGGEST_DATASOURCE_NAME) != null;
    }

    public String getSuggestDatasourceName() {
        return SUGGEST_DATASOURCE_NAME;
    }

    public ArrayList getSuggestSearchKeysWitnoutConstraint() {
        // History comes first; hot words follow unless disabled in settings, and any already in
        // the list, by the list's contains check, are skipped.
        ArrayList<KeyWord> words = new ArrayList<KeyWord>(mHistoryWords);
        if (!BrowserSettings.getInstance().mDisableHotwordInSearchBar) {
            for (KeyWord word : mHotWords) {
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }
        return words;
    }
}
