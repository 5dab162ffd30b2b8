/*
 * A theme is an id string plus a hook that restyles one view at a time.
 */
package com.renmevia.xbrowser.theme;

import android.view.View;

public interface BrowserTheme {
    String getThemeId();
    void applyViewTheme(View view);
}
