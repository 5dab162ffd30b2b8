/*
 * Contract for a screen whose view the controller manager shows, hides and destroys.
 */
package com.renmevia.appbase;

import android.view.View;

public interface IContentViewController {
    View getView();

    void onActive();

    void onDeActive();

    void onDestroy();
}
