/*
 * Callbacks through which a BrowserController reports loading, progress, history, new windows and
 * downloads to its host; shouldOverrideUrlLoading also returns the host's boolean answer for a
 * URL.
 */
package com.renmevia.xbrowser;

import android.graphics.Bitmap;

public interface BrowserControllerListener {
    void doUpdateVisitedHistory(BrowserController controller, String url, boolean isReload);

    void onCreateNewWindow(BrowserController controller);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength);

    void onLoadFinish(BrowserController controller, String url);

    void onLoadStart(BrowserController controller, String url, Bitmap favicon);

    void onProgressChage(BrowserController controller, int progress, boolean openInBg);

    boolean shouldOverrideUrlLoading(BrowserController controller, String url);
}
