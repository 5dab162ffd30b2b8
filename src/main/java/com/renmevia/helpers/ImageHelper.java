/*
 * Fills the icon cache ahead of use. init reads the url column of every quick access entry from
 * the browser provider and queues a download for each icon address that AppUtils.getIconUrl
 * derives from it. Entries with a null URL or no icon address are skipped, and the cursor is
 * closed even if a step throws.
 */
package com.renmevia.helpers;

import android.content.Context;
import android.database.Cursor;

import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.provider.BrowserProvider;

public class ImageHelper {
    private static ImageHelper sInstance;

    public static synchronized ImageHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new ImageHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        Cursor cursor = context.getContentResolver().query(BrowserProvider.CONTENT_URI_QUICK_ACCESS,
                new String[] { "url" }, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String url = cursor.getString(0);
                String iconUrl = url == null ? null : AppUtils.getIconUrl(url);
                if (iconUrl != null) {
                    AsyncImageDownloader.getInstance().download(iconUrl);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
