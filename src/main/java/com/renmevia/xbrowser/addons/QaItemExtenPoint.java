package com.renmevia.xbrowser.addons;

import com.renmevia.addon.AddonExtenPoint;

// An addon names here the BrowserController class its quick-access item opens, at mx://<package>.
public class QaItemExtenPoint extends AddonExtenPoint {
    public static final String EXTEN_POINT_NAME = "exp_qa_item";

    public QaItemExtenPoint() {
    }

    @Override
    public String getExtenPointName() {
        return EXTEN_POINT_NAME;
    }
}
