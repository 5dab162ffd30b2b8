/*
 * Caches images downloaded by URL as files in an icons folder under the app cache directory, each
 * named by HttpUtils.url2UniquefileName. download queues a fetch on one background thread unless
 * the file already exists, and getCachedFile is how readers find the result. Until init is called,
 * download does nothing and getCachedFile returns null.
 */
package com.renmevia.helpers;

import android.content.Context;
import android.util.Log;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.utils.FileUtils;
import com.renmevia.utils.HttpUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageDownloader {
    private static AsyncImageDownloader sInstance;

    private File mCacheDir;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AsyncImageDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncImageDownloader();
        }
        return sInstance;
    }

    public void init(Context context) {
        mCacheDir = new File(context.getCacheDir(), "icons");
    }

    public void download(final String url) {
        if (mCacheDir == null || getCachedFile(url) != null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    byte[] data = AsyncHttpDataSourceLoader.getInstance().loadBytes(url);
                    FileUtils.saveFile(data, new File(mCacheDir, HttpUtils.url2UniquefileName(url)));
                } catch (Exception e) {
                    // Failures are only logged and nothing is saved, so a later download call for
                    // the same URL tries again.
                    Log.w("AsyncImageDownloader", "can't fetch " + url + ": " + e);
                }
            }
        });
    }

    public File getCachedFile(String url) {
        if (mCacheDir == null || url == null) {
            return null;
        }
        File file = new File(mCacheDir, HttpUtils.url2UniquefileName(url));
        // Only an existing regular file counts as cached.
        return file.isFile() ? file : null;
    }

}
