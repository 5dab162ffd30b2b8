/*
 * Keeps the read-later list in the browser provider and, on request, an offline HTML copy of each
 * page in app-private storage. readLater inserts a row; if offline is asked for, it downloads the
 * page on a background thread, stores it as UTF-8 under readlater/<id>.html and sets the row's
 * status. Opening a row bumps its visit count and loads the rl:<id> address in a tab; removing it
 * deletes both the row and the file. init must run first, because every method uses the stored
 * context.
 */
package com.renmevia.xbrowser;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renmevia.utils.FileUtils;
import com.renmevia.utils.HttpUtils;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import web.navigateur.browser.R;

public class ReadLaterManager {
    private static ReadLaterManager sInstance;
    private Context mContext;

    public static synchronized ReadLaterManager getsInstance() {
        if (sInstance == null) {
            sInstance = new ReadLaterManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held after it finishes.
        mContext = context.getApplicationContext();
    }

    public void readLater(String title, String url, boolean offline) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // New rows start with no visits and status 0, meaning no offline copy yet.
        values.put("visits", 0);
        values.put("create_at", System.currentTimeMillis());
        values.put("status", 0);
        Uri row = mContext.getContentResolver().insert(BrowserProvider.CONTENT_URI_READLATER, values);
        // The row id names the offline file, so nothing is downloaded when the insert returned no
        // row.
        if (offline && row != null) {
            saveOfflineCopy(ContentUris.parseId(row), url);
        }
    }

    // status 1 marks a row that has an offline copy.
    private void saveOfflineCopy(final long id, final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    String contentType = conn.getContentType();
                    // A charset from Content-Type decodes the body, with quotes stripped
                    // (charset="GBK" gives GBK); when there is none, UTF-8 is used.
                    String charset = contentType == null ? null : HttpUtils.extractCharset(contentType);
                    InputStream in = conn.getInputStream();
                    byte[] data = readAll(in);
                    in.close();
                    conn.disconnect();
                    String html = new String(data, charset == null ? "UTF-8" : charset.replace("\"", "").trim());
                    // The copy is always written as UTF-8, which readOfflineCopy assumes when it
                    // decodes; status becomes 1 only after the file was saved.
                    if (FileUtils.saveFile(html.getBytes("UTF-8"), getOfflineFile(String.valueOf(id)))) {
                        ContentValues values = new ContentValues();
                        values.put("status", 1);
                        mContext.getContentResolver().update(BrowserProvider.CONTENT_URI_READLATER, values,
                                "_id = ?", new String[] { String.valueOf(id) });
                    }
                } catch (Exception e) {
                    Log.w("ReadLaterManager", "can't save " + url);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private File getOfflineFile(String id) {
        return new File(mContext.getFilesDir(), "readlater/" + id + ".html");
    }

    public String readOfflineCopy(String id) {
        File file = getOfflineFile(id);
        // Returns null both when no copy exists and when reading fails.
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            String html = new String(readAll(in), "UTF-8");
            in.close();
            return html;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until end of stream and holds the whole body in memory.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Returns {title, url, visits} as strings, or null when no row has this id or no cursor came
     * back.
     */
    public String[] getReadLater(String id) {
        String[] result = null;
        Cursor cursor = mContext.getContentResolver().query(BrowserProvider.CONTENT_URI_READLATER,
                BrowserDbDefine.READLATER_PROJECTION, "_id = ?", new String[] { id }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new String[] { cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("visits"))) };
            }
            cursor.close();
        }
        return result;
    }

    public void openReadLater(final BrowserActivity activity, final String id) {
        String[] row = getReadLater(id);
        if (row == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The new count is the stored one plus one, so 3 becomes 4; the read and the write are
        // separate provider calls.
        values.put("visits", Integer.parseInt(row[2]) + 1);
        mContext.getContentResolver().update(BrowserProvider.CONTENT_URI_READLATER, values, "_id = ?",
                new String[] { id });
        // Posting to the UI thread lets this method be called from any thread; the tab opens after
        // the count is written.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.openUrlInTab("rl:" + id);
            }
        });
    }

    public void removeReadLater(final BrowserActivity activity, String id) {
        mContext.getContentResolver().delete(BrowserProvider.CONTENT_URI_READLATER, "_id = ?", new String[] { id });
        // The file is deleted by id whether or not a copy was ever saved.
        FileUtils.deleteFile(getOfflineFile(id).getPath());
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, R.string.toast_deleted_one_record, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
