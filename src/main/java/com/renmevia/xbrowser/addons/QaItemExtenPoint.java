package com.renmevia.xbrowser.addons;

import com.renmevia.addon.AddonExtenPoint;

/**
 * The "exp_qa_item" extension point: an addon names in it the BrowserController class that its
 * quick-access item opens (route mx://&lt;package&gt;).
 */
public class QaItemExtenPoint extends AddonExtenPoint {
    public static final String EXTEN_POINT_NAME = "exp_qa_item";

    public QaItemExtenPoint() {
    }

    @Override
    public String getExtenPointName() {
        return EXTEN_POINT_NAME;
    }
}
