package com.renmevia.xbrowser;

/**
 * The tablet screen. BrowserActivity fixes its device type to phone, so this is the phone
 * screen under the tablet's name.
 */
public class PadBrowserActivtyDelegate extends PhoneBrowserActivtyDelegate {
    public PadBrowserActivtyDelegate(BrowserActivity activity) {
        super(activity);
    }
}
