/*
 * Backs up the browser's user data to one gzip-compressed JSON file in the external backup
 * directory and restores it from there. The file holds each listed table as an array of row
 * objects keyed by column name, plus the default shared preferences encoded as typed strings.
 * Restore replaces every table found in the file inside one database transaction, then writes the
 * preferences back and re-initialises BrowserSettings from them. init must supply a context before
 * backup or restore, because the preferences are read through it.
 */
package com.renmevia.xbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmevia.utils.AppProperties;
import com.renmevia.utils.FileUtils;
import com.renmevia.utils.GZUtils;
import com.renmevia.xbrowser.provider.BrowserDbDefine;
import com.renmevia.xbrowser.provider.BrowserDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataManager {
    private static final String BACKUP_FILE_NAME = "user_data.json.gz";
    private static final String KEY_PREFERENCES = "preferences";
    /**
     * Only these tables are saved and restored; a table missing from a backup file keeps its
     * current rows.
     */
    private static final String[] BACKUP_TABLES = { BrowserDbDefine.TBL_BOOKMARK, BrowserDbDefine.TBL_QUICK_ACCESS,
            BrowserDbDefine.TBL_READLATER, BrowserDbDefine.TBL_HISTORY, BrowserDbDefine.TBL_SEARCH_HIS,
            BrowserDbDefine.TBL_HOST_LIST };

    private static UserDataManager sInstance = null;
    private Context mContext = null;

    private UserDataManager() {
    }

    public static UserDataManager getsInstance() {
        if (sInstance == null) {
            sInstance = new UserDataManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    private File getBackupFile() {
        return new File(AppProperties.getInstance().getExternalFullBackupDir(), BACKUP_FILE_NAME);
    }

    public boolean checkHasBackup() {
        return getBackupFile().exists();
    }

    public void backupUserData() {
        try {
            JSONObject data = new JSONObject();
            SQLiteDatabase db = BrowserDbHelper.getInstance().getReadableDatabase();
            for (String table : BACKUP_TABLES) {
                JSONArray rows = new JSONArray();
                // Every column of every row is read, and the whole backup is built in memory
                // before compression.
                Cursor cursor = db.query(table, null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // NULL and BLOB columns match no branch, so they are absent from the JSON
                        // and get the table's default on restore.
                        int type = cursor.getType(i);
                        if (type == Cursor.FIELD_TYPE_INTEGER) {
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            row.put(cursor.getColumnName(i), cursor.getDouble(i));
                        } else if (type == Cursor.FIELD_TYPE_STRING) {
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                    rows.put(row);
                }
                cursor.close();
                data.put(table, rows);
            }
            // Each preference keeps its type as the first letter of its class: B, I, L, F or S.
            JSONObject prefs = new JSONObject();
            for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
                Object value = entry.getValue();
                // String sets have no encoding here and are left out of the backup.
                if (value != null && !(value instanceof java.util.Set)) {
                    // A Boolean true becomes "B:true", an Integer 30 becomes "I:30" and a String
                    // gets "S:" before its text; restoreUserData splits on these first two
                    // characters.
                    prefs.put(entry.getKey(), value.getClass().getSimpleName().charAt(0) + ":" + value);
                }
            }
            data.put(KEY_PREFERENCES, prefs);
            byte[] gz = GZUtils.compress(data.toString().getBytes("UTF-8"));
            // A write failure is only logged; the method returns the same way as on success.
            if (!FileUtils.saveFile(gz, getBackupFile())) {
                Log.e("UserDataManager", "cannot write " + getBackupFile());
            }
        } catch (Exception e) {
            Log.e("UserDataManager", "backup failed");
            e.printStackTrace();
        }
    }

    public void restoreUserData() {
        // The database is opened before the try, so the finally block can end the transaction
        // whatever fails, including a missing or corrupt file.
        SQLiteDatabase db = BrowserDbHelper.getInstance().getWritableDatabase();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZUtils.decompress(new FileInputStream(getBackupFile()), out);
            JSONObject data = new JSONObject(out.toString("UTF-8"));
            // The transaction starts only after the file has been read and parsed, so an
            // unreadable file leaves every table as it was.
            db.beginTransaction();
            for (String table : BACKUP_TABLES) {
                JSONArray rows = data.optJSONArray(table);
                if (rows == null) {
                    continue;
                }
                // Existing rows are removed before the saved ones go in, so saved ids are inserted
                // as they were instead of clashing with current rows.
                db.delete(table, null, null);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    Iterator<String> keys = row.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = row.get(key);
                        // JSON integers parse as Integer or Long and are stored as long, decimals
                        // come back as Double, and anything else, strings included, is stored as
                        // text.
                        if (value instanceof Number && !(value instanceof Double)) {
                            values.put(key, ((Number) value).longValue());
                        } else if (value instanceof Double) {
                            values.put(key, (Double) value);
                        } else {
                            values.put(key, value.toString());
                        }
                    }
                    db.insert(table, null, values);
                }
            }
            // This only marks success; the commit happens at endTransaction in the finally block,
            // after the preferences below, so an exception in the preference step still commits
            // the tables.
            db.setTransactionSuccessful();
            JSONObject prefs = data.optJSONObject(KEY_PREFERENCES);
            if (prefs != null) {
                SharedPreferences.Editor editor = getPreferences().edit();
                Iterator<String> keys = prefs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String typed = prefs.getString(key);
                    // Drops the type letter and colon, so "I:30" gives "30"; a parse failure
                    // throws before commit, and none of the preferences are written.
                    String value = typed.substring(2);
                    switch (typed.charAt(0)) {
                    case 'B':
                        editor.putBoolean(key, Boolean.parseBoolean(value));
                        break;
                    case 'I':
                        editor.putInt(key, Integer.parseInt(value));
                        break;
                    case 'L':
                        editor.putLong(key, Long.parseLong(value));
                        break;
                    case 'F':
                        editor.putFloat(key, Float.parseFloat(value));
                        break;
                    // S and any other letter are restored as strings.
                    default:
                        editor.putString(key, value);
                        break;
                    }
                }
                // commit writes synchronously, so the BrowserSettings init that follows reads the
                // restored values.
                editor.commit();
                // The settings' flags follow the restored values.
                BrowserSettings.getInstance().init(mContext);
            }
        } catch (Exception e) {
            Log.e("UserDataManager", "restore failed");
            e.printStackTrace();
        } finally {
            // Needed because no transaction was begun if reading or parsing the file failed.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
