package com.renmevia.appbase;

import android.view.View;

/**
 * A page-like unit of content that a ContentViewControllerManager shows, hides and destroys.
 */
public interface IContentViewController {
    View getView();

    void onActive();

    void onDeActive();

    void onDestroy();
}
