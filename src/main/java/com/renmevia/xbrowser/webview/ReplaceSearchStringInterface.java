/*
 * Gives JavaScript in a WebView access to localized labels for the web, images, news and map
 * search tabs, and lets it show a short toast. Every method reads from the Context given to the
 * constructor.
 */
package com.renmevia.xbrowser.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import web.navigateur.browser.R;

/**
 *  对网页进行的修改
 *
 */
public class ReplaceSearchStringInterface {
    Context mContext;

    /**
     * Leaves mContext unset; the one-argument constructor is the one that gives the methods a
     * Context.
     */
    public ReplaceSearchStringInterface() {
    }
    
    public ReplaceSearchStringInterface(Context c) {
        mContext = c;
    }
    
    /**
     * The annotation exposes the method to page scripts once this object is added as a WebView
     * JavaScript interface.
     */
    @JavascriptInterface
    public String getTitleWebString(){
       return mContext.getString(R.string.search_bar_web);   
    }
    
    @JavascriptInterface
    public String getTitleImagesString(){
        return mContext.getString(R.string.search_bar_images);   
     }
    
    @JavascriptInterface
    public String getTitleNewsString(){
        return mContext.getString(R.string.search_bar_news);   
     }
    
    @JavascriptInterface
    public String getTitleMapString(){
        return mContext.getString(R.string.search_bar_map);   
     }
    
    @JavascriptInterface
    public void showToast(String toast) {
        // Shows whatever text the page passes in, for the short toast duration.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}
