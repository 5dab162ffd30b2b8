/*
 * Gathers the browser's SQLite schema as constants. Each table has a name, a CREATE TABLE
 * statement built from its column interface, and a projection array of the columns to query. The
 * nested interfaces hold the column names and extend BaseColumns for _id, several of them through
 * BrowserColumns for title and url. The history status values are bit masks: a row that is both
 * opening and last opened holds 0x01 | 0x02 = 0x03, and 0 means normal.
 */
package com.renmevia.xbrowser.provider;

import android.provider.BaseColumns;

/**
 * @Description 定义浏览器数据库结构
 */
public final class BrowserDbDefine {

	/**
	 * 正在打开的网址
	 */
	public static final int HISTORY_STATUS_MASK_OPENING = 0x01;
	/**
	 * 最后打开的网址
	 */
	public static final int HISTORY_STSTUS_MASK_LAST_OPENED = 0x02;
	/**
	 * 普通状态
	 */
	public static final int HISTORY_STATUS_NORMAL = 0x0000;

	// 广告规则表
	public static final String TBL_AD_RULE = "ad_block_rule";
	/**
	 * Every table here declares _id as INTEGER PRIMARY KEY, which SQLite makes an alias of the
	 * rowid and fills in when an insert leaves it out. rule_hash has no UNIQUE constraint, so the
	 * same hash may appear in several rows. rule_type, mark_times and hit_times read 0 when
	 * omitted.
	 */
	public static final String SQL_CREATE_TABLE_AD_RULE = "CREATE TABLE "
			+ TBL_AD_RULE + " ("//
			+ AdRuleColumns._ID + " INTEGER PRIMARY KEY,"//
			+ AdRuleColumns.RULE_HASH + " TEXT,"//
			+ AdRuleColumns.RULE_DATA + " TEXT,"//
			+ AdRuleColumns.RULE_TYPE + " INTEGER DEFAULT 0,"//
			+ AdRuleColumns.MARK_TIMES + " INTEGER DEFAULT 0,"//
			+ AdRuleColumns.HIT_TIMES + " INTEGER DEFAULT 0,"//
			+ AdRuleColumns.EXTRA + " TEXT"//
			+ ");";

	/**
	 * Cursors index columns by their position in this array: _id is 0, rule_data is 2 and extra is
	 * 6. Reordering the array shifts every index read through it.
	 */
	public static final String[] AD_RULE_PROJECTION = new String[] {//
	AdRuleColumns._ID, AdRuleColumns.RULE_HASH, AdRuleColumns.RULE_DATA,//
			AdRuleColumns.RULE_TYPE, AdRuleColumns.MARK_TIMES,
			AdRuleColumns.HIT_TIMES, AdRuleColumns.EXTRA//
	};

	// 书签表
	public static final String TBL_BOOKMARK = "bookmark";
	/**
	 * SQLite gives the type name LONG NUMERIC affinity, so whole-number times are still stored as
	 * integers. visits has no DEFAULT and stays NULL when an insert omits it, while status becomes
	 * 0.
	 */
	public static final String SQL_CREATE_TABLE_BOOKMARK = "CREATE TABLE "
			+ TBL_BOOKMARK + " ("//
			+ BookmarkColumns._ID + " INTEGER PRIMARY KEY,"//
			+ BookmarkColumns.TITLE + " TEXT,"//
			+ BookmarkColumns.URL + " TEXT,"//
			+ BookmarkColumns.VISITS + " INTEGER,"//
			+ BookmarkColumns.LAST_VISIT + " LONG,"//
			+ BookmarkColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";

	/**
	 * The order differs from the CREATE statement: status is at index 4 and last_visit at index 5.
	 */
	public static final String[] BOOKMARK_PROJECTION = new String[] {//
	BookmarkColumns._ID, BookmarkColumns.TITLE, BookmarkColumns.URL,//
			BookmarkColumns.VISITS, BookmarkColumns.STATUS,
			BookmarkColumns.LAST_VISIT//
	};

	// 本地域名表
	public static final String TBL_HOST_LIST = "host_list";
	/**
	 * host_type is 0 when an insert gives only the host.
	 */
	public static final String SQL_CREATE_TABLE_HOST_LIST = "CREATE TABLE "
			+ TBL_HOST_LIST + " ("//
			+ HostListColumns._ID + " INTEGER PRIMARY KEY,"//
			+ HostListColumns.HOST + " TEXT,"//
			+ HostListColumns.HOST_TYPE + " INTEGER DEFAULT 0"//
			+ ");";

	/**
	 * The trailing comma adds no element, so the array holds three columns.
	 */
	public static final String[] HOST_LIST_PROJECTION = new String[] {//
	HostListColumns._ID, HostListColumns.HOST, HostListColumns.HOST_TYPE,//
	};

	// 浏览历史
	public static final String TBL_HISTORY = "history";
	/**
	 * Same layout as bookmarks plus a host column. status holds combinations of the history masks
	 * and defaults to 0, the normal state, while visits stays NULL when omitted.
	 */
	public static final String SQL_CREATE_TABLE_HISTORY = "CREATE TABLE "
			+ TBL_HISTORY + " ("//
			+ HistoryColumns._ID + " INTEGER PRIMARY KEY,"//
			+ HistoryColumns.TITLE + " TEXT,"//
			+ HistoryColumns.URL + " TEXT,"//
			+ HistoryColumns.HOST + " TEXT,"//
			+ HistoryColumns.VISITS + " INTEGER,"//
			+ HistoryColumns.LAST_VISIT + " LONG,"//
			+ HistoryColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";

	/**
	 * As with bookmarks, status (index 5) comes before last_visit (index 6).
	 */
	public static final String[] HISTORY_PROJECTION = new String[] {//
	HistoryColumns._ID, HistoryColumns.TITLE, HistoryColumns.URL,//
			HistoryColumns.HOST, HistoryColumns.VISITS, HistoryColumns.STATUS,
			HistoryColumns.LAST_VISIT};

	// 在线应用表
	public static final String TBL_H5STORE = "h5store";
	/**
	 * created_at is TEXT here, unlike the LONG times in other tables, so ordering by it compares
	 * strings. ctr_flag, score and status default to 0.
	 */
	public static final String SQL_CREATE_TABLE_H5STORE = "CREATE TABLE "
			+ TBL_H5STORE + " ("//
			+ H5StroeColumns._ID + " INTEGER PRIMARY KEY,"//
			+ H5StroeColumns.CATE_ID + " TEXT,"//
			+ H5StroeColumns.CATE_NAME + " TEXT,"//
			+ H5StroeColumns.TITLE + " TEXT,"//
			+ H5StroeColumns.INTRO + " TEXT,"//
			+ H5StroeColumns.URL + " TEXT,"//
			+ H5StroeColumns.TAG + " TEXT,"//
			+ H5StroeColumns.CTR_FLAG + " INTEGER DEFAULT 0,"//
			+ H5StroeColumns.CREATED_AT + " TEXT,"//
			+ H5StroeColumns.SCORE + " INTEGER DEFAULT 0,"//
			+ H5StroeColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";
	/**
	 * Lists all eleven columns in table order, from _id at 0 to status at 10.
	 */
	public static final String[] H5STORE_PROJECTION = new String[] {//
	H5StroeColumns._ID, H5StroeColumns.CATE_ID, H5StroeColumns.CATE_NAME,//
			H5StroeColumns.TITLE, H5StroeColumns.INTRO, H5StroeColumns.URL,//
			H5StroeColumns.TAG, H5StroeColumns.CTR_FLAG,//
			H5StroeColumns.CREATED_AT, H5StroeColumns.SCORE,
			H5StroeColumns.STATUS//
	};

	// 启动器表
	public static final String TBL_LAUNCHER = "lanucher";
	/**
	 * The launcher table creates no title or url column, although LauncherColumns inherits both
	 * names. item_order, visits and status default to 0.
	 */
	public static final String SQL_CREATE_TABLE_LAUNCHER = "CREATE TABLE "
			+ TBL_LAUNCHER + " ("//
			+ LauncherColumns._ID + " INTEGER PRIMARY KEY,"//
			+ LauncherColumns.PACKATE_NAME + " TEXT,"//
			+ LauncherColumns.APP_NAME + " TEXT,"//
			+ LauncherColumns.ITEM_ORDER + " INTEGER DEFAULT 0,"//
			+ LauncherColumns.VISITS + " INTEGER DEFAULT 0,"//
			+ LauncherColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";
	public static final String[] LAUNCHER_PROJECTION = new String[] {//
	LauncherColumns._ID, LauncherColumns.PACKATE_NAME, //
			LauncherColumns.APP_NAME, LauncherColumns.ITEM_ORDER,//
			LauncherColumns.VISITS, LauncherColumns.STATUS//
	};

	// 快捷访问表
	public static final String TBL_QUICK_ACCESS = "quick_access";
	/**
	 * guid has no uniqueness rule. create_at is LONG, and item_type, item_order and status default
	 * to 0.
	 */
	public static final String SQL_CREATE_TABLE_QUICK_ACCESS = "CREATE TABLE "
			+ TBL_QUICK_ACCESS + " ("//
			+ QuickAccessColumns._ID + " INTEGER PRIMARY KEY,"//
			+ QuickAccessColumns.TITLE + " TEXT,"//
			+ QuickAccessColumns.URL + " TEXT,"//
			+ QuickAccessColumns.GUID + " TEXT,"//
			+ QuickAccessColumns.CREATE_AT + " LONG,"//
			+ QuickAccessColumns.ITEM_TYPE + " INTEGER DEFAULT 0, "//
			+ QuickAccessColumns.ITEM_ORDER + " INTEGER DEFAULT 0,"//
			+ QuickAccessColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";
	public static final String[] QUICK_ACCESS_PROJECTION = new String[] {//
	QuickAccessColumns._ID, QuickAccessColumns.TITLE, //
			QuickAccessColumns.URL, QuickAccessColumns.GUID,//
			QuickAccessColumns.CREATE_AT, QuickAccessColumns.ITEM_TYPE,//
			QuickAccessColumns.ITEM_ORDER, QuickAccessColumns.STATUS//
	};

	// 下载项目表
	public static final String TBL_DOWNLOAD = "download";
	/**
	 * download_id is stored apart from the _id row key, so each row carries both values. status
	 * defaults to 0.
	 */
	public static final String SQL_CREATE_TABLE_DOWNLOAD = "CREATE TABLE "
			+ TBL_DOWNLOAD + " ("//
			+ DownloadColumns._ID + " INTEGER PRIMARY KEY,"//
			+ DownloadColumns.DOWNLOAD_ID + " LONG,"//
			+ DownloadColumns.FILE_NAME + " TEXT,"//
			+ DownloadColumns.MIME_TYPE + " TEXT,"//
			+ DownloadColumns.TITLE + " TEXT,"//
			+ DownloadColumns.URL + " TEXT,"//
			+ DownloadColumns.PATH + " TEXT,"//
			+ DownloadColumns.CREATE_AT + " LONG,"//
			+ DownloadColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";
	/**
	 * Nine columns in table order, with download_id at index 1.
	 */
	public static final String[] DOWNLOAD_PROJECTION = new String[] {//
	DownloadColumns._ID, DownloadColumns.DOWNLOAD_ID,
			DownloadColumns.FILE_NAME, DownloadColumns.MIME_TYPE, //
			DownloadColumns.TITLE, DownloadColumns.URL, DownloadColumns.PATH,//
			DownloadColumns.CREATE_AT, DownloadColumns.STATUS//
	};

	/**
	 * 搜索历史
	 */
	public static final String TBL_SEARCH_HIS = "search_his";
	/**
	 * key_words has no UNIQUE constraint, so the same text may fill several rows. search_times
	 * starts at 0.
	 */
	public static final String SQL_CREATE_TABLE_SEARCH_HIS = "CREATE TABLE "
			+ TBL_SEARCH_HIS + " ("//
			+ SearchHistoryColumns._ID + " INTEGER PRIMARY KEY,"//
			+ SearchHistoryColumns.KEY_WORDS + " TEXT,"//
			+ SearchHistoryColumns.SEARCH_TIMES + " INTEGER DEFAULT 0,"//
			+ SearchHistoryColumns.LAST_SEARCH + " LONG"//
			+ ");";
	public static final String[] SEARCH_HIS_PROJECTION = new String[] {//
	SearchHistoryColumns._ID, SearchHistoryColumns.KEY_WORDS, //
			SearchHistoryColumns.SEARCH_TIMES, SearchHistoryColumns.LAST_SEARCH
	};

	public static final String TBL_READLATER = "readlater";
	/**
	 * Laid out like bookmarks but with create_at in place of last_visit. visits stays NULL when
	 * omitted.
	 */
	public static final String SQL_CREATE_TABLE_READLATER = "CREATE TABLE "
			+ TBL_READLATER + " ("//
			+ ReadLaterColumns._ID + " INTEGER PRIMARY KEY,"//
			+ ReadLaterColumns.TITLE + " TEXT,"//
			+ ReadLaterColumns.URL + " TEXT,"//
			+ ReadLaterColumns.VISITS + " INTEGER,"//
			+ ReadLaterColumns.CREATE_AT + " LONG,"//
			+ ReadLaterColumns.STATUS + " INTEGER DEFAULT 0"//
			+ ");";
	public static final String[] READLATER_PROJECTION = new String[] {//
	ReadLaterColumns._ID, ReadLaterColumns.TITLE, ReadLaterColumns.URL,//
			ReadLaterColumns.VISITS, ReadLaterColumns.CREATE_AT,
			ReadLaterColumns.STATUS//
	};

	/**
	 * Through BaseColumns, every interface that extends this one also exposes _id alongside title
	 * and url.
	 */
	public interface BrowserColumns extends BaseColumns {
		public static final String TITLE = "title";
		public static final String URL = "url";
	}

	public interface AdRuleColumns extends BaseColumns {
		public static final String RULE_HASH = "rule_hash";
		public static final String RULE_DATA = "rule_data";
		public static final String RULE_TYPE = "rule_type";
		public static final String HIT_TIMES = "hit_times";
		public static final String MARK_TIMES = "mark_times";
		public static final String EXTRA = "extra";
	}

	public interface BookmarkColumns extends BrowserColumns {
		public static final String VISITS = "visits";
		public static final String LAST_VISIT = "last_visit";
		public static final String STATUS = "status";
	}

	public interface HostListColumns extends BaseColumns {
		public static final String HOST = "host";
		public static final String HOST_TYPE = "host_type";
	}

	public interface HistoryColumns extends BrowserColumns {
		public static final String HOST = "host";
		public static final String VISITS = "visits";
		public static final String LAST_VISIT = "last_visit";
		public static final String STATUS = "status";
	}

	/**
	 * Extends BaseColumns directly and redeclares title and url with the same strings
	 * BrowserColumns uses, so both sets of constants name the same columns.
	 */
	public interface H5StroeColumns extends BaseColumns {
		public static final String CATE_ID = "cate_id";
		public static final String CATE_NAME = "cate_name";
		public static final String TITLE = "title";
		public static final String INTRO = "intro";
		public static final String URL = "url";
		public static final String TAG = "tag";
		public static final String CTR_FLAG = "ctr_flag";
		public static final String CREATED_AT = "created_at";
		public static final String SCORE = "score";
		public static final String STATUS = "status";
	}

	/**
	 * A query through the inherited TITLE or URL against the launcher table would fail with no
	 * such column, since that table does not create them.
	 */
	public interface LauncherColumns extends BrowserColumns {
		public static final String PACKATE_NAME = "package_name";
		public static final String APP_NAME = "app_name";
		public static final String ITEM_ORDER = "item_order";
		public static final String VISITS = "visits";
		public static final String STATUS = "status";
	}

	public interface QuickAccessColumns extends BrowserColumns {
		public static final String GUID = "guid";
		public static final String CREATE_AT = "create_at";
		public static final String ITEM_TYPE = "item_type";
		public static final String ITEM_ORDER = "item_order";
		public static final String STATUS = "status";
	}

	public interface DownloadColumns extends BrowserColumns {
		public static final String DOWNLOAD_ID = "download_id";
		public static final String FILE_NAME = "file_name";
		public static final String MIME_TYPE = "mime_type";
		public static final String PATH = "path";
		public static final String CREATE_AT = "create_at";
		public static final String STATUS = "status";
	}

	/**
	 * 搜索历史
	 * 
	 */
	public interface SearchHistoryColumns extends BaseColumns {
		public static final String KEY_WORDS = "key_words";
		public static final String SEARCH_TIMES = "search_times";
		public static final String LAST_SEARCH = "last_search";
	}

	public interface ReadLaterColumns extends BrowserColumns {
		public static final String VISITS = "visits";
		public static final String CREATE_AT = "create_at";
		public static final String STATUS = "status";
	}
}
