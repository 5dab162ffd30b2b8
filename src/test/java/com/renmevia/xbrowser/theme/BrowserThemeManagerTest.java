/*
 * Checks theming of the browser activity. With the night theme saved before start, the search box,
 * toolbar, open menu and home view must carry night backgrounds. After a local page is opened and
 * night mode is switched off through the JavaScript bridge object, the search box must turn
 * default at once. The home view must turn default once the user goes back to it.
 */
package com.renmevia.xbrowser.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.jsinterface.JsObjectBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserThemeManagerTest {

    /**
     * Returns the colour for a colour background and otherwise the resource id the drawable was
     * made from, so one kind of assertion covers both.
     */
    private static int bg(View v) {
        if (v.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) v.getBackground()).getColor();
        }
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedNightThemeStylesTheStartAndAPageLeftFollowsTheSwitch() {
        BrowserSettings.getInstance().putStringPreferenceValue("browser_theme", "night");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Opens the main menu so its container can be checked too.
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = activity.findViewById(R.id.search_box_container);
        View home = activity.findViewById(R.id.home_view_container);
        assertEquals(R.drawable.night_search_box_bg, bg(search));
        assertEquals(R.drawable.night_tool_bar_bg, bg(activity.findViewById(R.id.toolbar_container)));
        assertEquals(activity.getResources().getColor(R.color.night_menu_bgcolor),
                bg(activity.findViewById(R.id.main_menu_container)));
        assertEquals(activity.getResources().getColor(R.color.night_home_view_bg_color), bg(home));

        activity.openUrlInTab("local:hello");
        new JsObjectBrowser(activity).enterNightMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.default_search_box_bg, bg(search));
        // The home view is checked after going back to it from the page.
        activity.goBack();
        assertEquals(activity.getResources().getColor(R.color.default_home_view_bg_color), bg(home));
    }
}
