/*
 * Fetches URLs over HttpURLConnection and returns the whole body as bytes or as UTF-8 text. It
 * sends GET when there is no body and POST when there is one. It also decodes images that the
 * image downloader has cached. Every network call blocks the calling thread, so callers run them
 * on worker threads such as the data source and image executors. getInstance hands out one shared
 * instance, which keeps no per-request state.
 */
package com.renmevia.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renmevia.helpers.AsyncImageDownloader;
import com.renmevia.xbrowser.Browser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpDataSourceLoader {
    /**
     * Timeouts in milliseconds: 10 s to connect and 20 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static AsyncHttpDataSourceLoader sInstance;

    public static synchronized AsyncHttpDataSourceLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncHttpDataSourceLoader();
        }
        return sInstance;
    }

    public String loadString(String url) throws IOException {
        return new String(load(url, null), "UTF-8");
    }

    public String postString(String url, String body) throws IOException {
        return new String(load(url, body.getBytes("UTF-8")), "UTF-8");
    }

    public byte[] loadBytes(String url) throws IOException {
        return load(url, null);
    }

    /**
     * Any status other than 200 raises IOException with the URL and code, even another 2xx such as
     * 204. The finally block disconnects the connection in every outcome.
     */
    private byte[] load(String url, byte[] post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        try {
            if (post != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(post);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Copies the body in 8 KB chunks until read reports no more data.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                data.write(buf, 0, n);
            }
            in.close();
            return data.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Returns null when the URL has no cached file or the file can't be decoded; Browser.context
     * supplies the resources the drawable uses for density scaling.
     */
    public Drawable loadDrawableFromCache(String url) {
        Bitmap bitmap = loadBitMapFromCache(url);
        return bitmap == null ? null : new BitmapDrawable(Browser.context.getResources(), bitmap);
    }

    public Bitmap loadBitMapFromCache(String url) {
        // Never touches the network; only a file already saved by AsyncImageDownloader is read.
        File file = AsyncImageDownloader.getInstance().getCachedFile(url);
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }
}
