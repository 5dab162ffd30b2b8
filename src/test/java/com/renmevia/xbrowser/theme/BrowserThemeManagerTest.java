package com.renmevia.xbrowser.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDrawable;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserThemeManagerTest {

    private static int bg(View v) {
        if (v.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) v.getBackground()).getColor();
        }
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void nightThemeRestylesTheScreenAndTheViewsMadeBeforeAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserThemeManager tm = BrowserThemeManager.getInstance();
        tm.init(activity);
        activity.setContentView(R.layout.browser_main);
        View windows = tm.createMutiWindowView();
        shadowOf(Looper.getMainLooper()).idle();
        View search = activity.findViewById(R.id.search_box_container);
        View toolbar = activity.findViewById(R.id.toolbar_container);
        int nightMenu = activity.getResources().getColor(R.color.night_menu_bgcolor);

        tm.applyTheme("night");
        assertEquals(R.drawable.night_search_box_bg, bg(search));
        assertEquals(R.drawable.night_search_box_input_bg, bg(search.findViewById(R.id.search_box_view_holder)));
        assertEquals(R.drawable.night_tool_bar_bg, bg(toolbar));
        assertEquals(R.drawable.night_std_item_bg, bg(toolbar.findViewById(R.id.toolbar_btn_menu)));
        assertEquals(nightMenu, bg(windows));
        assertEquals(nightMenu, bg(tm.createView(R.layout.main_menu, null)));

        tm.applyTheme("default");
        assertEquals(R.drawable.default_search_box_bg, bg(search));
        assertEquals(R.drawable.default_tool_bar_bg, bg(toolbar));
        assertEquals(activity.getResources().getColor(R.color.default_menu_bgcolor), bg(windows));
    }
}
