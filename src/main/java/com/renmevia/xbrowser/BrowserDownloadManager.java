/*
 * Singleton wrapper around the platform DownloadManager that also mirrors each download into the
 * app's own download table through BrowserProvider. startDownload enqueues a request into a public
 * external directory taken from settings and records its id, URL, name, full path, MIME type and
 * time. Later calls look that row up by download id to open or cancel the file. init must run
 * before any other method, because the context and the system service are set only there. Pause
 * and resume return whatever count the reflective call yields, or 0.
 */
package com.renmevia.xbrowser;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renmevia.utils.HttpUtils;
import com.renmevia.utils.ReflectionUtils;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserProvider;

import java.io.File;
import java.lang.reflect.Method;

public class BrowserDownloadManager {
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(mHandler);
		}

		@Override
		public void onChange(boolean b) {
		}
	}

	/**
	 * Snapshot of one system download row as filled by getDownloadInfo; the fields keep their
	 * defaults when the id is not found.
	 */
	public static class DownloadInfo {
		public String fileName = null;
		public String downloadUrl = null;
		public String mimeType = null;
		public long downloadedSofar = 0;
		public long totalBytes = 0;
		public int status = 0;
	}

	private static BrowserDownloadManager sInstance = null;

	private DownloadManager mDownloadManager;
	private String mDownloadDir = null;
	private Context mContext = null;
	/**
	 * Initialised together with the singleton, so it uses the looper of the thread that first
	 * calls getInstance.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}

	};

	private static Method pauseDownload = null;
	private static boolean isInitPauseDownload = false;
	private static Method resumeDownload = null;
	private static boolean isInitResumeDownload = false;

	private BrowserDownloadManager() {
	}

	/**
	 * Lazy singleton without synchronization; Browser.onCreate creates it first, on the main
	 * thread.
	 */
	public static BrowserDownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new BrowserDownloadManager();
		}

		return sInstance;
	}

	/**
	 * The id is the download id as decimal text. It is parsed to remove the system download and
	 * used unchanged to delete the matching row, so a non-numeric id throws before either change
	 * is made.
	 */
	public void cancelDownload(String id) {
		mDownloadManager.remove(Integer.parseInt(id));
		mContext.getContentResolver().delete(
				BrowserProvider.CONTENT_URI_DOWNLOAD,
				"download_id = ?",
				new String[] { id });
	}

	public String getDownloadDir() {
		return mDownloadDir;
	}

	/**
	 * Returns an empty DownloadInfo when no row matches the id, and null when the query or a
	 * column lookup throws. The cursor is closed in both cases.
	 */
	public DownloadInfo getDownloadInfo(long id) {
		DownloadInfo di = new DownloadInfo();
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
		Cursor c = null;
		try {
			c = mDownloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				di.fileName = c.getString(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
				di.mimeType = c.getString(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
				di.downloadUrl = c.getString(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
				di.downloadedSofar = c
						.getLong(c
								.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				di.totalBytes = c
						.getLong(c
								.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				di.status = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
		} catch (Exception e) {
			di = null;
		} finally {
			if (c != null)
				c.close();
		}

		return di;
	}

	public void init(Context ctx) {
		mContext = ctx;
		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Reads the stored full path and MIME type for the download id and passes them to openFile.
	 * Any exception, including having no activity for the intent, ends in the toast.
	 */
	public void openDownload(String id) {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(
					BrowserProvider.CONTENT_URI_DOWNLOAD,
					BrowserDbDefine.DOWNLOAD_PROJECTION,
					"download_id = ?",
					new String[] { id }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					String fname = c.getString(c
							.getColumnIndex("file_name"));
					String mimetype = c
							.getString(c
									.getColumnIndex("mime_type"));
					openFile(fname, mimetype);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Sorry no app can open this file", Toast.LENGTH_SHORT).show();
		} finally {
			if (c != null)
				c.close();
		}
	}

	public void openFile(String path, String mimetype) {
		// The type guessed from the file name takes priority; the recorded MIME type is used only
		// when HttpUtils returns null.
		String newMimeType = HttpUtils.fileName2MimeType(path);
		if (newMimeType == null)
			newMimeType = mimetype;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Browser.onCreate passes the application to init, and starting an activity from a
		// non-activity context requires NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), newMimeType);
		mContext.startActivity(intent);
	}

	public int pauseDownload(long downloadId) {
		// These are hidden DownloadManager methods, called by reflection. Where the platform lacks
		// them, the null result counts as no download changed (0).
		Integer retvalue = (Integer) ReflectionUtils.executeMethod(
				mDownloadManager, "pauseDownload", new Class[] { long.class },
				new Object[] { downloadId });
		Log.i("js-console", ">>>>>>>>ret:" + retvalue);
		return retvalue == null ? 0 : retvalue;
	}

	/**
	 * Cancels every download recorded in the app table, which removes each system download and its
	 * row. Any failure, including a null cursor, is swallowed.
	 */
	public void removeAllDownloads() {
		try {
			Cursor c = mContext.getContentResolver().query(
					BrowserProvider.CONTENT_URI_DOWNLOAD,
					BrowserDbDefine.DOWNLOAD_PROJECTION, null, null, null);
			if (c.moveToFirst()) {
				do {
					int iDownloadId = c
							.getColumnIndexOrThrow("download_id");
					int iFileId = c
							.getColumnIndexOrThrow("file_name");
					// The id is read as an int and turned back into text for cancelDownload.
					long downloadId = c.getInt(iDownloadId);
					c.getString(iFileId);
					cancelDownload("" + downloadId);
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same reflection path as pauseDownload; a null result maps to 0.
	 */
	public int resumeDownload(long downloadId) {
		Integer retvalue = (Integer) ReflectionUtils.executeMethod(mDownloadManager,
				"resumeDownload", new Class[] { long.class },
				new Object[] { downloadId });
		return retvalue == null ? 0 : retvalue;
	}

	public void startDownload(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// The directory is read again from settings on every start and kept for getDownloadDir.
		mDownloadDir = BrowserSettings.getInstance().getDownloadDir();
		// the system download provider must not be disabled
		int val = mContext.getPackageManager().getApplicationEnabledSetting(
				"com.android.providers.downloads");
		// Any of the three disabled states stops with a toast before anything is enqueued or
		// recorded.
		if (val == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| val == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				|| val == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
			Toast.makeText(
					mContext,
					"Sorry the Download manager not available can't download",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String fileName = HttpUtils.makeDownloadFileName(url,
				contentDisposition, mimetype);

		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		// The file goes into that public external directory under a name derived from the URL,
		// Content-Disposition and MIME type. The notification stays visible after completion.
		request.setDestinationInExternalPublicDir(mDownloadDir, fileName);
		request.setTitle(fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(true);

		long downloadId = mDownloadManager.enqueue(request);
		ContentValues cv = new ContentValues();
		cv.put("download_id", downloadId);
		cv.put("url", url);
		cv.put("title", fileName);
		// The stored path is where the request writes the file, which openDownload later opens.
		cv.put("file_name", new File(Environment.getExternalStoragePublicDirectory(mDownloadDir), fileName).getPath());
		cv.put("mime_type", mimetype);
		cv.put("path", mDownloadDir);
		cv.put("create_at", System.currentTimeMillis());

		// The row is inserted only after enqueue has returned the id, so every row written here
		// carries a system download id.
		mContext.getContentResolver().insert(BrowserProvider.CONTENT_URI_DOWNLOAD, cv);
	}

}
