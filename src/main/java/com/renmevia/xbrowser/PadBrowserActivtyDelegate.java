package com.renmevia.xbrowser;

// deviceType is fixed to phone, so this is the phone screen under the tablet's name.
public class PadBrowserActivtyDelegate extends PhoneBrowserActivtyDelegate {
    public PadBrowserActivtyDelegate(BrowserActivity activity) {
        super(activity);
    }
}
