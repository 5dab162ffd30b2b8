/*
 * Builds the search box's suggestion list as an Android list adapter. Typing runs SuggestFilter,
 * which stores the constraint and, after a 200 ms debounce on mHandler, runs mCompleteRunnable.
 * That runnable starts async loads from named DataSourceManager sources: history, top sites,
 * search-engine suggestions, local URLs and apps for typed text, or top sites and recent history
 * when the text is empty. Each finished load calls notifyDataSourceIsReady, which on the UI thread
 * rebuilds the whole list from the sources collected for the current mode, weights and sorts it,
 * and swaps it into mMixedResults. Row 0 is a hot-word row filled from keyword data, while other
 * rows show a title, a text line and an icon; clicks report a URL or keyword to the
 * SuggestionListener.
 */
package com.renmevia.xbrowser.searchbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevia.datasource.DataSource;
import com.renmevia.datasource.DataSourceListener;
import com.renmevia.datasource.DataSourceManager;
import com.renmevia.utils.HttpUtils;
import com.renmevia.widget.FlowLayout;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.SearchKeyWordsManager;
import com.renmevia.xbrowser.ds.DsApp;
import com.renmevia.xbrowser.ds.DsBookmark;
import com.renmevia.xbrowser.ds.DsHistory;
import com.renmevia.xbrowser.ds.DsLocalUrl;
import com.renmevia.xbrowser.model.App;
import com.renmevia.xbrowser.model.History;
import com.renmevia.xbrowser.model.KeyWord;
import com.renmevia.xbrowser.model.LocalUrl;
import com.renmevia.xbrowser.model.TopSite;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import web.navigateur.browser.R;

/**
 * The adapter is also the filter, the click handler for every row and hot word, and the listener
 * for DataSourceManager loads. setupSuggestDataSource runs in the constructor, so the four sources
 * it registers exist before the first load.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable, View.OnClickListener, DataSourceListener {

	public static final int TYPE_BOOKMARK = 0;
	public static final int TYPE_HISTORY = 1;
	public static final int TYPE_SUGGEST_URL = 2;
	public static final int TYPE_SEARCH = 3;
	public static final int TYPE_SUGGEST = 4;

	private static final int MATCH_TITLE_WEIGHT = 10;
	private static final int MATCH_CONTENT_WEIGHT = 20;

	/**
	 * Origin tags for SuggestionData.source. A new SuggestionData starts at 0, which is
	 * SOURCE_HISTORY, unless a source is assigned.
	 */
	private static final int SOURCE_HISTORY = 0;
	private static final int SOURCE_BOOKMARK = 1;
	private static final int SOURCE_TOPSITE = 2;
	private static final int SOURCE_SEARCH_ENGINE = 3;
	private static final int SOURCE_LOCAL_APP = 4;
	private static final int SOURCE_LOCAL_URL = 5;

	/**
	 * Constraints longer than this get a null filter result and no load.
	 */
	private static final int MAX_CONSTRAINT_LEN = 20;
	/**
	 * Caps how many top-site and history entries are added while mixing; the app and local URL
	 * loops never check it.
	 */
	private static final int MAX_LINES = 255;
	/**
	 * At most this many keywords become views in the hot-word row.
	 */
	private static final int MAX_HOT_WORDS = 10;

	/**
	 * Row 0 of the list always uses the hot-word layout and every other row the normal one;
	 * getViewTypeCount reports these two.
	 */
	static final int ITEM_TYPE_HOTWORDS = 0;
	static final int ITEM_TYPE_NORAML = 1;

	/**
	 * Android's Filter calls performFiltering on a worker thread. It only records the constraint
	 * and schedules the load; publishResults does nothing because the list is refreshed from
	 * notifyDataSourceIsReady.
	 */
	class SuggestFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = null;
			if (constraint == null || constraint.length() > MAX_CONSTRAINT_LEN) {
				return null;
			}
			result = new FilterResults();
			mCurrentConstraint = constraint;
			Log.i("mysuggest", ">>>>>> perform firlter... " + mCurrentConstraint);
			do {
				if (mCurrentConstraint == null) {
					break;
				}
				String key=mCurrentConstraint.toString();
				if(key.indexOf("http")>=0 || key.indexOf("browser:")>=0 || key.startsWith(mSearchPrefix)){
					//sub url do not perform teh filtering
					return result;
				}
				// Cancelling before reposting debounces typing: keys pressed less than 200 ms
				// apart leave only the last constraint's load pending. For example, typing n and
				// then ne within 200 ms loads only ne.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(mCompleteRunnable, 200);
				// The reported count and values are the list built from the previous load, not
				// from the new constraint.
				result.count = mMixedResults.getLineCount();
				result.values = mMixedResults;
			} while (false);

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
		}

	}

	/**
	 * One list row. data holds a URL string, an App for local apps, or the keyword list on the
	 * hot-word placeholder; weight is the sort key built by mixEmptyConstraintResult and
	 * calWeight.
	 */
	class SuggestionData {
		int source;
		String title = null;
		Object data = null;
		int weight = 0;

		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Holds the mixed rows in display order. A new instance is built for every rebuild and then
	 * replaces mMixedResults.
	 */
	class SuggestionResults {
		ArrayList items = new ArrayList(24);

		void addResult(SuggestionData data) {
			items.add(data);
		}

		void clear() {
			items.clear();
		}

		void dump() {
			Log.i("suggestion-view", " ==================  dump suggestion list =================\n");
			for (int i = 0; i < items.size(); i++) {
				SuggestionData data = (SuggestionData) items.get(i);
				Log.i("suggestion-view", " data dump: >>>>>" + data);
			}
		}

		int getLineCount() {
			return items.size();
		}

	}

	/**
	 * Callbacks to the search box. onSelect gets the URL of a clicked row or the keyword of a
	 * clicked hot word, onSuggestDataReady gets each rebuilt list, and onFoundMatchData gets the
	 * text picked by extractMatchSection from the top non-hot-word row.
	 */
	interface SuggestionListener {
		public void onSelect(String data);

		public void onSuggestDataReady(SuggestionResults results);
		
		public void onFoundMatchData(String matchData);
	}

	private Filter mFilter = new SuggestFilter();
	private Context mContext = null;
	/**
	 * Shared by the filter, the load runnable, weighting and row binding; the filter overwrites it
	 * on each keystroke.
	 */
	private CharSequence mCurrentConstraint = "";
	private SuggestionListener mListener = null;
	/**
	 * Replaced as a whole on the UI thread in notifyDataSourceIsReady; getCount, getItem and the
	 * filter read it.
	 */
	SuggestionResults mMixedResults = new SuggestionResults();
	/**
	 * Typed text starting with this string is not filtered; the constructor picks it from one of
	 * two string resources.
	 */
	private String mSearchPrefix="";

	int mHotwordsVmargin = 0;
	int mHotwrodsHmargin = 0;

	/**
	 * Sources registered for typed text and for empty text. Each list only grows by name lookup,
	 * except that private mode removes history from the constraint list. Mixing therefore reads
	 * whatever data each source holds from its latest load.
	 */
	ArrayList mConstraintDataSources = new ArrayList();
	ArrayList mEmptyConstraintDataSources=new ArrayList();
	/**
	 * Created on the constructing thread, so mCompleteRunnable runs on that thread's looper, not
	 * on the filter's worker thread.
	 */
	Handler mHandler=new Handler();
	
	/**
	 * Starts async loads for the current constraint. Every load finishes in
	 * notifyDataSourceIsReady, which remixes all sources of the matching list, so the list can
	 * refresh once per source as results arrive.
	 */
	Runnable mCompleteRunnable=new Runnable() {
		
		@Override
		public void run() {
			// Empty text shows top sites and recent history; anything else runs the typed-text
			// loads.
			if(mCurrentConstraint!=null && mCurrentConstraint.toString().equals("")){
				DataSource dataSource=addEmptyConstraintDataSource("browser.sug.topsite");
				if (dataSource != null) {
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, true, SuggestionsAdapter.this, null);
				}
				
				dataSource = addEmptyConstraintDataSource("browser.his");
				if(dataSource!=null){
					// Recent history comes first, so when MAX_LINES cuts the mixed list it is the
					// oldest visits that are dropped.
					HashMap params=new HashMap();
					params.put("sort_order", "last_visit DESC");
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, false, SuggestionsAdapter.this, params);
				}
			}else{
				Log.i("suggestion-view", ">>>>>> do load constraint suggest " + mCurrentConstraint);
				DataSource dataSource;
				HashMap params;
				// In private mode, history is not queried for typed text, and it is taken out of
				// the constraint list, so it cannot appear in those results.
				if(BrowserSettings.getInstance().getPreferenceValue("enter-private-mode", false)==false){
					dataSource= addConstraintDataSource("browser.his");
					params=new HashMap();
					params.put("projection", BrowserDbDefine.HISTORY_PROJECTION);
					// Matches the typed text anywhere in the host or title. For ab the args are
					// %ab%, so a host example.abc.com and a title Lab notes both match.
					params.put("selection", "host LIKE ? OR title LIKE ?");
					String args[]={"%"+mCurrentConstraint+"%","%"+mCurrentConstraint+"%"};
					params.put("args", args);
					if(dataSource!=null){
						DataSourceManager.getInstance().asyncloadDataSource(dataSource, false, SuggestionsAdapter.this, params);
					}
				}else{
					mConstraintDataSources.remove(DataSourceManager.getInstance().findDataSourceWithName("browser.his"));
				}
				dataSource = addConstraintDataSource("browser.sug.topsite");
				if (dataSource != null) {
					Log.i("debug", "do load topsite data>>>>>>>>>>>>>>");
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, true, SuggestionsAdapter.this, null);
				}
				
				dataSource=addConstraintDataSource(SearchKeyWordsManager.getInstance().getSuggestDatasourceName());
				if (dataSource != null) {
					params=new HashMap();
					// The search engine's suggestion source receives the raw typed text under wd.
					params.put("wd",mCurrentConstraint);
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, false, SuggestionsAdapter.this, params);
				}
				dataSource = addConstraintDataSource("browser.url");
				if (dataSource != null) {
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, true, SuggestionsAdapter.this, null);
				}
				dataSource = addConstraintDataSource("browser.app");
				if (dataSource != null) {
					DataSourceManager.getInstance().asyncloadDataSource(dataSource, true, SuggestionsAdapter.this, null);
				}
			}
		}
	};
	
	
	/**
	 * listener must not be null, because clicks and every rebuild call it directly.
	 */
	public SuggestionsAdapter(Context context, SuggestionListener listener) {
		mContext = context;
		mListener = listener;
		setupSuggestDataSource();

		// Hot-word margins are read once from dimension resources and applied to every keyword
		// view.
		mHotwordsVmargin = (int) mContext.getResources().getDimension(R.dimen.hotword_v_margin);
		mHotwrodsHmargin = (int) mContext.getResources().getDimension(R.dimen.hotword_h_margin);
		
		if(SearchKeyWordsManager.getInstance().supportHotWords()){
			mSearchPrefix=mContext.getString(R.string.search_preffix);
		}else{
			mSearchPrefix=mContext.getString(R.string.search_box_hit);
		}
	}

	public String getSearchPrefix(){
		return mSearchPrefix;
	}
	/**
	 * Looks a source up by name and records it once in the constraint list. If nothing is
	 * registered under the name it returns null, and callers then skip the load.
	 */
	private DataSource addConstraintDataSource(String name) {
		DataSource dataSource = DataSourceManager.getInstance().findDataSourceWithName(name);
		if (dataSource != null) {
			if (!mConstraintDataSources.contains(dataSource)) {
				mConstraintDataSources.add(dataSource);
			}
		}
		return dataSource;
	}

	/**
	 * Same as addConstraintDataSource, but for the list mixed when the constraint is empty.
	 */
	private DataSource addEmptyConstraintDataSource(String name) {
		DataSource dataSource = DataSourceManager.getInstance().findDataSourceWithName(name);
		if (dataSource != null) {
			if (!mEmptyConstraintDataSources.contains(dataSource)) {
				mEmptyConstraintDataSources.add(dataSource);
			}
		}
		return dataSource;
	}

	/**
	 * Fills the hot-word row only when data is the search-engine placeholder. Each keyword becomes
	 * a TextView tagged with its text, so onClick reports the keyword itself. Without keyword data
	 * the row stays empty.
	 */
	private void bindHotWodItemView(FlowLayout view, SuggestionData data) {
		KeyWord keyWord;
		ArrayList<KeyWord> words;
		view.removeAllViews();
		if (data.source == SOURCE_SEARCH_ENGINE) {
			words = (ArrayList<KeyWord>) data.data;
			if (words != null) {
				final int total = words.size();
				for (int i = 0; i < total && i < MAX_HOT_WORDS; i++) {
					keyWord = words.get(i);
					FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(mHotwrodsHmargin, mHotwordsVmargin);
					TextView item = (TextView) BrowserThemeManager.getInstance().createHotwordsItemView();
					item.setOnClickListener(this);
					item.setTag(keyWord.keyWord);
					item.setText(keyWord.keyWord);
					// keywords coming from history get their own color
					if(keyWord.source==KeyWord.SOURCE_SEARCH_HISTORY){
						item.setTextColor(mContext.getResources().getColor(R.color.default_his_keyword_text_color));
					}
					view.addView(item, params);
				}
			}
		}
	}

	/**
	 * Binds a normal row. The first case-sensitive occurrence of the typed text is highlighted in
	 * the title and in the text line. A row with no text line hides it and lets the title take two
	 * lines.
	 */
	private void bindNormalItemView(View view, SuggestionData data) {
		TextView title = (TextView) view.findViewById(R.id.sug_item_title);
		TextView content = (TextView) view.findViewById(R.id.sug_item_data);
		ImageView icon = (ImageView) view.findViewById(R.id.sug_item_icon);
		View divider = view.findViewById(R.id.divider);

		String sugData = getSugDataText(data);
		Drawable sugIcon = getSugDataIcon(data);
		String constraint = mCurrentConstraint == null ? "" : mCurrentConstraint.toString();
		if (TextUtils.isEmpty(data.title) || TextUtils.isEmpty(constraint)) {
			title.setText(data.title);
		} else {
			// With the title My news site and the constraint news, startIndex 3 and endIndex 7
			// color the word news.
			int startIndex = data.title.indexOf(constraint);
			int endIndex = startIndex + constraint.length();
			if (startIndex < 0 || endIndex <= 0) {
				title.setText(data.title);
			} else {
				SpannableStringBuilder span = new SpannableStringBuilder(data.title);
				span.setSpan(new ForegroundColorSpan(0xFFFF00FF), startIndex, endIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setText(span);
			}
		}
		if (TextUtils.isEmpty(sugData)) {
			content.setVisibility(View.GONE);
			title.setMaxLines(2);
		} else {
			content.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(sugData) || TextUtils.isEmpty(constraint)) {
				content.setText(sugData);
			} else {
				int startIndex = sugData.indexOf(constraint);
				int endIndex = startIndex + constraint.length();
				if (startIndex < 0 || endIndex <= 0) {
					content.setText(sugData);
				} else {
					SpannableStringBuilder span = new SpannableStringBuilder(sugData);
					span.setSpan(new ForegroundColorSpan(0xFFFF00FF), startIndex, endIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					content.setText(span);
				}
			}
			title.setMaxLines(1);
		}

		// Only local apps supply an icon. Other rows load one: local apps and local URLs from
		// their own URL, everything else from the favicon URL derived by HttpUtils.url2FavIconUrl,
		// with the default icon as the fallback.
		if (sugIcon == null) {
			if(data.source == SOURCE_LOCAL_APP || data.source==SOURCE_LOCAL_URL){
				String url=getSugDataUrl(data);
				if (sugIcon == null) {
					sugIcon = BrowserActivity.loadDrawableFromUrl(mContext, url);
				}
			}else{
				String favurl = HttpUtils.url2FavIconUrl(getSugDataUrl(data));
				if (favurl != null) {
					sugIcon = BrowserActivity.loadDrawableFromUrl(mContext, favurl);
				} 
			}
			
			if(sugIcon!=null){
				icon.setImageDrawable(sugIcon);
			}else{
				icon.setImageResource(R.drawable.ic_fav_default);
			}
			updateItemIcon(data, icon);
		} else {
			icon.setImageDrawable(sugIcon);
		}
		// Tagging the row with its SuggestionData lets onClick turn a tap into the row's URL.
		View item = view.findViewById(R.id.suggestionItem);
		item.setTag(data);
		item.setOnClickListener(this);
	}

	/**
	 * Base weight by source, where higher sorts first. The search engine gets Integer.MAX_VALUE,
	 * then history 1024, bookmark 1023, top site 1022, local URL 1010 and local app 1008; any
	 * other source gets 0.
	 */
	private int calBaseWeightBySource(SuggestionData data) {
		int baseWeight = 0;
		if (data.source == SOURCE_SEARCH_ENGINE) {
			baseWeight = Integer.MAX_VALUE;// top place
		} else if (data.source == SOURCE_HISTORY) {
			baseWeight = 1024;
		} else if (data.source == SOURCE_BOOKMARK) {
			baseWeight = 1023;
		} else if (data.source == SOURCE_TOPSITE) {
			baseWeight = 1022;
		}else if(data.source==SOURCE_LOCAL_URL){
			baseWeight=1010;
		}
		else if (data.source == SOURCE_LOCAL_APP) {
			baseWeight = 1008;
		}
		return baseWeight;
	}

	/**
	 * Adds a title score and a text score to each item's existing weight. The search-engine
	 * placeholder is set to Integer.MAX_VALUE, so the descending sort places it ahead of lower
	 * weights.
	 */
	private void calWeight(ArrayList data) {
		if (mCurrentConstraint == null) {
			return;
		}
		String constraint = mCurrentConstraint.toString();
		Iterator<SuggestionData> iter = data.iterator();
		SuggestionData item;
		int baseWeight;
		while (iter.hasNext()) {
			item = iter.next();
			baseWeight = calBaseWeightBySource(item);
			if (item.source == SOURCE_SEARCH_ENGINE) {
				item.weight = Integer.MAX_VALUE;
				continue;
			}

			if (item.title != null) {
				// An earlier match in the title scores higher. For example, history titled "abc
				// news" with constraint "news" gets 1024 - 4 + 10 = 1030. A title with no match
				// scores as if it matched at its end (its length), below a title that matches earlier.
				int titleIndex = item.title.indexOf(constraint);
				item.weight += baseWeight - (titleIndex < 0 ? item.title.length() : titleIndex) + MATCH_TITLE_WEIGHT;

			}
			String contentTemp=getSugDataText(item);
			if(contentTemp!=null){
				item.weight+=baseWeight+MATCH_CONTENT_WEIGHT;
				if(contentTemp.startsWith("http://")){
					if(contentTemp.indexOf(constraint)==7){
						item.weight+=MATCH_TITLE_WEIGHT;
					}
				}
			}
		}
	}

	String extractMatchSection(String data){
		if(mCurrentConstraint==null){
			return null;
		}
		
		String result=null;
		String constraint=mCurrentConstraint.toString().toLowerCase();
		String host;
		Log.i("match-data", "data:"+data);
		do{
			if(data.indexOf("://")<=0){
				result=data;
				break;
			}
			
			Uri uri=Uri.parse(data);
			host=uri.getHost();
			if(host==null){
				break;
			}
			
			if(host.startsWith(constraint)){
				result=host;
				break;
			}
			
			if(host.startsWith("www.")){
				host=host.substring(4);
				if(host.startsWith(constraint)){
					result=host;
				}
				break;
			}
			
			if(host.startsWith("3g.")){
				host=host.substring(3);
				if(host.startsWith(constraint)){
					result=host;
				}
				break;
			}
			
			if(host.startsWith("m.")){
				host=host.substring(2);
				if(host.startsWith(constraint)){
					result=host;
				}
			}
			
		}while(false);
		
		return result;
	}
	
	/**
	 * Logs the count and then each item; SuggestionData.toString returns an empty string, so the
	 * item lines carry no detail.
	 */
	private void dumpSuggestDatas(ArrayList datas) {
		Log.i("debug", "================== suggest data [" + datas.size() + "]====================\n");
		SuggestionData data;
		Iterator itor = datas.iterator();
		while (itor.hasNext()) {
			data = (SuggestionData) itor.next();
			Log.i("debug", data.toString());
		}
	}
	@Override
	public int getCount() {
		return mMixedResults == null ? 0 : mMixedResults.getLineCount();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Relies on the hot-word placeholder being first after sorting.
	 */
	@Override
	public int getItemViewType(int position) {
		return position != 0 ? ITEM_TYPE_NORAML : ITEM_TYPE_HOTWORDS;

	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Registers the history, bookmark, app and local URL sources under the names that
	 * addConstraintDataSource later looks up. The top-site and search suggestion sources are only
	 * looked up here, not registered.
	 */
	private void setupSuggestDataSource() {
		DsHistory history = new DsHistory(true);
		history.setDataSourceName("browser.his");
		history.setDataSourceUrl(BrowserProvider.CONTENT_URI_HISTORY.toString());
		DataSourceManager.getInstance().registerDataSource(history);
		
		DsBookmark bookmark = new DsBookmark(true);
		bookmark.setDataSourceName("browser.bm");
		bookmark.setDataSourceUrl(BrowserProvider.CONTENT_URI_BOOKMARK.toString());
		DataSourceManager.getInstance().registerDataSource(bookmark);
		
		DsApp app = new DsApp(false);
		app.setDataSourceName("browser.app");
		app.setDataSourceUrl("local://mobile.apps");
		app.setContext(mContext);
		DataSourceManager.getInstance().registerDataSource(app);

		DsLocalUrl localUrl = new DsLocalUrl(true);
		localUrl.setDataSourceName("browser.url");
		localUrl.setDataSourceUrl("local://browser.urls");
		DataSourceManager.getInstance().registerDataSource(localUrl);
	}

	public static String getSugDataUrl(SuggestionData data) {
		String result = null;
		if (data.source == SOURCE_LOCAL_APP) {
			App app = (App) data.data;
			result = "app://" + app.packageName + "/" + app.clsName;
		} else if (data.data instanceof String) {
			result = (String) data.data;
		}
		return result;
	}

	public static String getSugDataText(SuggestionData data) {
		String result = "";
		Log.i("suggest", "data source :"+data.source+"data.getTitle"+data.title);
		if (data.data != null) {
			if (data.source == SOURCE_LOCAL_APP) {
				App app = (App) data.data;
				result = "app://" + app.packageName;
			} else if (data.data instanceof String) {
				result = (String) data.data;
			}
		}
		return result;
	}

	/**
	 * Only local apps carry an icon here. Other sources return null, and bindNormalItemView then
	 * loads one.
	 */
	public static Drawable getSugDataIcon(SuggestionData data) {
		Drawable result = null;
		if (data.source == SOURCE_LOCAL_APP) {
			App app = (App) data.data;
			result = app.appIcon;
		}
		return result;
	}
	private void updateItemIcon(SuggestionData data, ImageView view) {
	}

	/**
	 * Sorts in place by descending weight, so the highest-scoring rows come first.
	 */
	private void sortWithWeight(ArrayList data) {
		Collections.sort(data, new Comparator<SuggestionData>() {
			@Override
			public int compare(SuggestionData entry1, SuggestionData entry2) {
				return entry2.weight - entry1.weight;
			}
		});
	}

	@Override
	public SuggestionData getItem(int position) {
		return mMixedResults == null ? null : (SuggestionData) mMixedResults.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The hot-word row is inflated fresh each time because its layout differs from normal rows;
	 * normal rows reuse convertView when one is given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View item=null;
		SuggestionData data = getItem(position);
		int itemType = getItemViewType(position);
		if (itemType == ITEM_TYPE_HOTWORDS) {
			item = inflater.inflate(R.layout.suggestion_hotwords_container, parent, false);
			bindHotWodItemView((FlowLayout)item, data);
		} else if (convertView == null) {
			item = BrowserThemeManager.getInstance().createSuggestionItmeView(parent);
			bindNormalItemView(item, data);
		} else {
			bindNormalItemView(convertView, data);
			item= convertView;
		}
		return item;
	}

	/**
	 * Mixes top sites and then history in registration order, stopping at MAX_LINES. Top-site
	 * items keep source 0, which is SOURCE_HISTORY, so calWeight scores them with the history
	 * base. Returning at the cap also skips the hot-word fill at the end.
	 */
	private void mixEmptyConstraintResult(List results) {
		DataSource data;
		for (int i = 0; i < mEmptyConstraintDataSources.size(); i++) {
			data = (DataSource) mEmptyConstraintDataSources.get(i);
			String name = data.getDataSourceName();
			if (name.equals("browser.sug.topsite")) {
				ArrayList topsites = (ArrayList) ((DataSource) mEmptyConstraintDataSources.get(i)).getData();
				if (topsites != null) {
					Iterator iterator = topsites.iterator();
					TopSite topsite;
					while (iterator.hasNext()) {
						topsite = (TopSite) iterator.next();
						SuggestionData tsd = new SuggestionData();
						tsd.title = topsite.getTitle();
						tsd.data = topsite.getUrl();
						results.add(tsd);
						if (results.size() >= MAX_LINES) {
							return;
						}
					}
				} else {
					Log.w("suggestion-view", ">>>>>> data source [" + name + "] is null ");
				}
			} else if (name.equals("browser.his")) {

				ArrayList hiss = (ArrayList) ((DataSource) mEmptyConstraintDataSources.get(i)).getData();
				if (hiss != null) {
					Iterator iterator = hiss.iterator();
					History his;
					while (iterator.hasNext()) {
						his = (History) iterator.next();
						SuggestionData tsd = new SuggestionData();
						tsd.title = his.title;
						tsd.data = his.url;
						tsd.source=SOURCE_HISTORY;
						tsd.weight+=(his.visits);
						// Whole days since the last visit. A page visited 5 times, last 2.5 days
						// ago, starts at 5 + (30 - 2) = 33 before calWeight. Visits older than 30
						// days lower the weight.
						long dayAgo=(System.currentTimeMillis()-his.last_visit)/1000/3600/24;
						tsd.weight+=(30-dayAgo);
						results.add(tsd);
						if (results.size() >= MAX_LINES) {
							return;
						}
					}
				} else {
					Log.w("suggestion-view", ">>>>>> data source [" + name + "] is null ");
				}
			}
		}
		
		// Index 0 is the placeholder added in notifyDataSourceIsReady; it receives the keywords
		// shown when nothing is typed.
		ArrayList keys=SearchKeyWordsManager.getInstance().getSuggestSearchKeysWitnoutConstraint();
		if(keys!=null && keys.size()>0){
			SuggestionData hotwords = (SuggestionData) results.get(0);
			if(hotwords.source == SOURCE_SEARCH_ENGINE){
				hotwords.data=keys;
				hotwords.title="hotwords";
			}
		}
	}

	/**
	 * Builds rows for typed text from each constraint source. History rows are added as loaded
	 * because the query already filtered them. Top sites, apps and local URLs are matched here
	 * against the lowercased constraint.
	 */
	private void mixConstraintResult(List results) {
		DataSource data;
		String constraint=mCurrentConstraint.toString().toLowerCase();
		for (int i = 0; i < mConstraintDataSources.size(); i++) {
			data = (DataSource) mConstraintDataSources.get(i);
			String name = data.getDataSourceName();
			Log.i("debug", ">>> parpare data source:"+name+"["+i+"]");
			if (name.equals("browser.sug.topsite")) {
				ArrayList topsites = (ArrayList) ((DataSource) mConstraintDataSources.get(i)).getData();
				if (topsites != null) {
					Iterator iterator = topsites.iterator();
					TopSite topsite;
					while (iterator.hasNext()) {
						topsite = (TopSite) iterator.next();
						int prot=0;
						String topurl=topsite.getUrl();
						if(topurl.startsWith("http://")){
							prot=7;
						}else if(topurl.startsWith("https://")){
							prot=8;
						}
						
						if(topsite.getTitle().indexOf(constraint)>=0 || topsite.getUrl().indexOf(constraint)>=prot){
							SuggestionData tsd = new SuggestionData();
							tsd.title = topsite.getTitle();
							tsd.data = topsite.getUrl();
							tsd.source=SOURCE_TOPSITE;
							results.add(tsd);
						}
						if (results.size() >= MAX_LINES) {
							break;
						}
					}
				} 
			} else if (name.equals("browser.his")) {

				ArrayList hiss = (ArrayList) ((DataSource) mConstraintDataSources.get(i)).getData();
				if (hiss != null) {
					Iterator iterator = hiss.iterator();
					History his;
					while (iterator.hasNext()) {
						his = (History) iterator.next();
						SuggestionData tsd = new SuggestionData();
						tsd.title = his.title;
						tsd.data = his.url;
						tsd.source=SOURCE_HISTORY;
						results.add(tsd);
						if (results.size() >= MAX_LINES) {
							break;
						}
					}
				} else {
					Log.w("suggestion-view", ">>>>>> data source [" + name + "] is null ");
				}
			}else if(name.equals(SearchKeyWordsManager.getInstance().getSuggestDatasourceName())){
				// Keyword results go into the placeholder at index 0 rather than into rows of
				// their own.
				ArrayList keys=((DataSource) mConstraintDataSources.get(i)).getData();
				if(keys!=null && keys.size()>0){
					SuggestionData hotwords = (SuggestionData) results.get(0);
					if(hotwords.source == SOURCE_SEARCH_ENGINE){
						hotwords.data=((DataSource) mConstraintDataSources.get(i)).getData();
						hotwords.title="hotwords";
					}
				}
			}else if(name.equals("browser.app")){
				ArrayList apps=(ArrayList)((DataSource) mConstraintDataSources.get(i)).getData();
				if(apps!=null){
					Iterator iterator=apps.iterator();
					App up;
					while(iterator.hasNext()){
						up=(App)iterator.next();
						if(up.appName.indexOf(constraint)>=0 || up.packageName.indexOf(constraint)>=0){
							SuggestionData sg = new SuggestionData();
							sg.title = up.appName;
							sg.data = up;
							sg.source=SOURCE_LOCAL_APP;
							results.add(sg);
						}
					}
				}
			}else if(name.equals("browser.url")){
					ArrayList urls=(ArrayList)((DataSource) mConstraintDataSources.get(i)).getData();
					if(urls!=null){
						Iterator iterator=urls.iterator();
						LocalUrl url;
						while(iterator.hasNext()){
							url=(LocalUrl)iterator.next();
							if(url.title.indexOf(constraint)>=0 || url.url.indexOf(constraint)>=0){
								SuggestionData sg = new SuggestionData();
								sg.title = url.title;
								sg.data = url.url;
								sg.source=SOURCE_LOCAL_URL;
								results.add(sg);
							}
						}
					}
			}
		}
	}

	/**
	 * Hot-word views are tagged with a keyword string and normal rows with their SuggestionData;
	 * other tags are ignored.
	 */
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof String) {
			String url = (String) tag;
			mListener.onSelect(url);
		} else if (tag instanceof SuggestionData) {
			SuggestionData data = (SuggestionData) view.getTag();
			String url = getSugDataUrl(data);
			mListener.onSelect(url);
		}
	}


	/**
	 * Called when any source finishes loading. Only a non-null result triggers a rebuild, which
	 * runs on the activity's UI thread and mixes all sources of the current mode, not just this
	 * one.
	 */
	public void notifyDataSourceIsReady(final DataSource dataSource) {
		final ArrayList array = dataSource.getData();
		if (array != null) {
			BrowserActivity.instance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("mysuggest", "receive data source: >>>>>>"+dataSource.getDataSourceName()+"total:"+array.size());
					ArrayList sugTemp = new ArrayList();
					SuggestionResults results = new SuggestionResults();
					// Every rebuild starts with a search-engine placeholder at index 0, which
					// becomes the hot-word row.
					SuggestionData hotwordsItem = new SuggestionData();
					hotwordsItem.source = SOURCE_SEARCH_ENGINE;
					sugTemp.add(hotwordsItem);
					if(!TextUtils.isEmpty(mCurrentConstraint)){
						mixConstraintResult(sugTemp);
						calWeight(sugTemp);
						sortWithWeight(sugTemp);
						dumpSuggestDatas(sugTemp);
						if(sugTemp.size()>0){
							String data;
							// Skips the hot-word placeholder so the match comes from the top real
							// row; when only the placeholder is present, no match is reported.
							if(((SuggestionData)sugTemp.get(0)).source==SOURCE_SEARCH_ENGINE){
								data = sugTemp.size()>1 ? extractMatchSection(getSugDataText((SuggestionData)sugTemp.get(1))):null;
							}else{
								data = extractMatchSection(getSugDataText((SuggestionData)sugTemp.get(0)));
							}
							
							if(data!=null){
								mListener.onFoundMatchData(data);
							}
						}else{
							Log.i("mysuggest", ">>> empty mix suggest array");
						}
					}else{
						mixEmptyConstraintResult(sugTemp);
						calWeight(sugTemp);
						sortWithWeight(sugTemp);
						dumpSuggestDatas(sugTemp);
					}
					
					Iterator iterator=sugTemp.iterator();
					while(iterator.hasNext()){
						results.addResult((SuggestionData)iterator.next());
					}
					
					Log.i("debug", "final size is:" + results.getLineCount());
					// Swap in the new list, tell the listener, then refresh the list view.
					mMixedResults = results;
					mListener.onSuggestDataReady(mMixedResults);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * A failed load leaves the current list unchanged.
	 */
	@Override
	public void notifyDataSourceLoadError(DataSource dataSource) {
	}
}
