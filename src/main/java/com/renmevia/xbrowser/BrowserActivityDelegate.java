/*
 * Base for the browser activity's delegates. It receives controller callbacks through
 * BrowserControllerListener and drives the shared chrome: the progress bar, the search box and the
 * back and forward buttons. Subclasses supply the lifecycle methods and must call setContentView
 * before any callback that touches mProgressBar or mSearchBox, since both are looked up only
 * there. A page load moves the bar through onLoadStart, onProgressChage and onLoadFinish, with a
 * timer-driven fake progress filling the early part. URL handling routes mailto and intent links
 * away from the page and can open links in a new tab; downloads start either directly or after a
 * confirmation dialog.
 */
package com.renmevia.xbrowser;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renmevia.appbase.IContentViewController;
import com.renmevia.utils.AppUtils;
import com.renmevia.utils.HttpUtils;
import com.renmevia.xbrowser.controllers.WebViewBrowserController;
import com.renmevia.xbrowser.dialogs.DownloadConfirmDlg;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xbrowser.searchbox.SuggestionInputView;

import web.navigateur.browser.R;

public abstract class BrowserActivityDelegate implements BrowserControllerListener
{
    private BrowserActivity        mBrowserActivity         = null;
    protected ProgressBar          mProgressBar             = null;
    protected SuggestionInputView mSearchBox              = null;
    /**
     * True while a fake-progress runnable is ticking; cleared once real progress reaches 50 or
     * more.
     */
    protected boolean              mUpdateFakeProgress;
    /**
     * Set by onLoadFinish and cleared by onLoadStart; onProgressChage hides the bar at 100 only
     * when it is true.
     */
    boolean                        mLoadFinished            = false;

    public BrowserActivityDelegate(BrowserActivity activity)
    {
        mBrowserActivity = activity;
    }

    abstract public void onCreate(Bundle savedInstanceState);

    abstract public void onResume();

    abstract public void onPause();

    abstract public void onStart();

    public void showOrHideMenu()
    {
    }

    abstract public void updateMutiWindowIndicator();

    private void resetProgressBar()
    {
        mProgressBar.setProgress(0);
        mUpdateFakeProgress = false;
    }

    /**
     * Adds one point every 200 ms, starting from the bar's current value. It reschedules only
     * while the flag is set and the new value is below 90, so it stops by itself at 90. Example:
     * starting from 0, the bar reaches 90 after 90 ticks, about 18 seconds.
     */
    private void startFakeProgress()
    {
        mUpdateFakeProgress = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mBrowserActivity.getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int progress = mProgressBar.getProgress();
                progress++;
                mProgressBar.setProgress(progress);
                // The increment happens before the flag check, so an already posted tick still
                // adds one point after the flag is cleared, but it does not reschedule.
                if (mUpdateFakeProgress)
                {
                    if (progress < 90)
                        mBrowserActivity.getHandler().postDelayed(this, 200);
                }
            }
        }, 200);
    }

    /**
     * Saves the active controller's origin URL and title as a bookmark row with one visit and the
     * current time. Nothing happens when no controller is active.
     */
    protected void addBookmark()
    {

        BrowserControllerManager viewManager = mBrowserActivity.getBrowserControllerManager();
        BrowserController contv = (BrowserController) viewManager.getActiveController();

        if (contv != null)
        {
            String title = contv.getTitle();
            String url = contv.getOriginUrl();

            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("url", url);
            cv.put("visits", 1);
            cv.put("last_visit", System.currentTimeMillis());
            mBrowserActivity.getContentResolver().insert(BrowserProvider.CONTENT_URI_BOOKMARK, cv);
            Toast.makeText(mBrowserActivity, R.string.toast_add_to_bm, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理url其它的url,如mailto:等
     * 
     * @param cv
     *            当前Controller
     * @param url
     *            当前url
     */
    public boolean checkUrlForOther(BrowserController cv, String url)
    {
        // Only a URL that starts with "mailto:" goes to another app.
        if (url.startsWith("mailto:"))
        {
            Intent i = new Intent();
            i.setData(Uri.parse(url));
            mBrowserActivity.startActivity(i);
            return true;
        }
        else if (url.startsWith("intent://"))
        {
            return true;
        }
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(final BrowserController cv, final String url, boolean isReload)
    {
        // Only http and https navigations are logged. The title is read when the delayed runnable
        // runs 500 ms later, not at callback time.
        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            mBrowserActivity.getHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mBrowserActivity.logHistory(cv.getTitle(), url);
                }
            }, 500);
        }
    }

    public Activity getBrowserActivity()
    {
        return mBrowserActivity;
    }

    /**
     * Clears the search box whenever a browser controller becomes active; other controller types
     * are ignored.
     */
    public void onActiveController(IContentViewController cv)
    {
        if (cv instanceof BrowserController)
        {
            BrowserController bv = (BrowserController) cv;
            mSearchBox.setText("");
        }
    }

    @Override
    public void onCreateNewWindow(BrowserController newv)
    {
        mBrowserActivity.getBrowserControllerManager().activeController(newv);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimeType, final long contentLength)
    {
        // indexOf greater than 0 means open=true occurs after the first character. Such URLs start
        // downloading at once; every other URL asks first through the dialog.
        if (url.indexOf("open=true") > 0)
        {
            Toast.makeText(mBrowserActivity, R.string.toast_download_stared, Toast.LENGTH_SHORT).show();
            BrowserDownloadManager mgr = BrowserDownloadManager.getInstance();
            mgr.startDownload(url, userAgent, contentDisposition, mimeType, contentLength);
        }
        else
        {
            DownloadConfirmDlg lc = new DownloadConfirmDlg(mBrowserActivity)
            {
                @Override
                public void onCancel()
                {

                }

                @Override
                public void onOk()
                {
                    Toast.makeText(mBrowserActivity, R.string.toast_download_stared, Toast.LENGTH_SHORT).show();
                    BrowserDownloadManager mgr = BrowserDownloadManager.getInstance();
                    mgr.startDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            };

            String title = mBrowserActivity.getString(R.string.dlg_download_title);
            String text = null;

            // The dialog text depends on whether the device is on Wi-Fi.
            if (AppUtils.isWifi(mBrowserActivity))
                text = mBrowserActivity.getString(R.string.dlg_download_text);
            else
                text = mBrowserActivity.getString(R.string.dlg_download_text_no_wifi);

            // Uses the same HttpUtils.makeDownloadFileName call as
            // BrowserDownloadManager.startDownload, so the name shown matches the name used for
            // the saved file.
            String fileName = HttpUtils.makeDownloadFileName(url, contentDisposition, mimeType);
            String fileSize = AppUtils.formatSize(contentLength);
            lc.show(title, text, fileName, fileSize);
        }
    }

    @Override
    public void onLoadFinish(BrowserController bv, String url)
    {
        // Resets and hides the bar and refreshes the back and forward buttons. mLoadFinished also
        // lets a late progress of 100 hide the bar again.
        mProgressBar.setProgress(0);
        updateBackOrForwardState();
        Log.i("progress", "web page load finished ..........");
        mProgressBar.setVisibility(View.INVISIBLE);
        mLoadFinished = true;
    }

    @Override
    public void onLoadStart(final BrowserController cv, final String url, Bitmap favicon)
    {
        Log.i("progress", "load started");
        mLoadFinished = false;
        mProgressBar.setVisibility(View.VISIBLE);
        // Only the active controller clears the search box, so loads in background tabs leave it
        // alone.
        if (cv.isActive())
            mSearchBox.setText("");
    }

    @Override
    public void onProgressChage(BrowserController contv, int progress, boolean openInBg)
    {
        Log.i("progress", "do change progress ......." + progress + " load finished:" + mLoadFinished);
        // Progress from tabs opened in the background is ignored entirely.
        if(!openInBg){
            // Below 50 the fake ticker fills the bar. From 50 on, the real value takes over and
            // only moves the bar forward. Example: with fake progress at 62, a real progress of 55
            // leaves the bar at 62.
            if (progress >= 50)
            {
                mUpdateFakeProgress = false;
                if (progress > mProgressBar.getProgress())
                    mProgressBar.setProgress(progress);
            }
            else if (!mUpdateFakeProgress)
            {
                // Only one ticking runnable runs at a time; it stops once the flag is cleared.
                startFakeProgress();
            }

            // Hides the bar only when it shows 100 and onLoadFinish has already run for this load.
            if (mProgressBar.getProgress() == 100 && mLoadFinished)
            {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(BrowserController cv, String url)
    {
        if (checkUrlForOther(cv, url))
            return true;

        if (cv instanceof WebViewBrowserController)
        {
        	// With the multi-webview setting off, every link other than mailto and intent loads in
        	// the current view.
        	if(!(BrowserSettings.getInstance().mOpenLinkWithMutiWebview))
        		return false;
        			

            WebViewBrowserController bv = (WebViewBrowserController) cv;
            final WebView wv = bv.getWebview();
            if (wv != null)
            {
                // A hit type above 0, meaning anything other than UNKNOWN_TYPE, sends the URL to
                // openUrlInTab and returns true, so the current view does not load it.
                WebView.HitTestResult hit = wv.getHitTestResult();
                if (hit != null && hit.getType() >0)
                {
                    mBrowserActivity.openUrlInTab(url, null, 0);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike addBookmark, this saves the URL from getUrl rather than getOriginUrl.
     */
    protected void readLater()
    {

        BrowserControllerManager viewManager = mBrowserActivity.getBrowserControllerManager();
        BrowserController contv = (BrowserController) viewManager.getActiveController();

        if (contv != null)
        {
            String title = contv.getTitle();
            String url = contv.getUrl();
            ReadLaterManager.getsInstance().readLater(title, url, true);
        }
    }

    /**
     * Replaces a direct call to the activity's setContentView because it also looks up the
     * progress bar and search box that the load callbacks use.
     */
    public void setContentView(int layoutResId)
    {
        mBrowserActivity.setContentView(layoutResId);
        mProgressBar = (ProgressBar) mBrowserActivity.findViewById(R.id.progress_bar);
        mSearchBox = (SuggestionInputView) mBrowserActivity.findViewById(R.id.search_box);
    }

    /**
     * Looks both buttons up on every call and mirrors the activity's canGoBack and canGoForward;
     * the current layout must contain both ids.
     */
    public void updateBackOrForwardState()
    {
        ImageButton backBtn = (ImageButton) mBrowserActivity.findViewById(R.id.toolbar_btn_back);

        if (mBrowserActivity.canGoBack())
        {
            backBtn.setEnabled(true);
        }
        else
        {
            backBtn.setEnabled(false);
        }

        ImageButton forwardBtn = (ImageButton) mBrowserActivity.findViewById(R.id.toolbar_btn_forward);
        if (mBrowserActivity.canGoForward())
        {
            forwardBtn.setEnabled(true);
        }
        else
        {
            forwardBtn.setEnabled(false);
        }
    }
}
