package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renmevia.appbase.IMutiWindowIndicator;
import com.renmevia.xbrowser.theme.BrowserThemeManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneMutiWindowIndicatorTest {

    private final List<String> mEvents = new ArrayList<String>();

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, down + 100 * action + 100, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void rowsSelectCloseAndSwipeAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserThemeManager.getInstance().init(activity);
        activity.setContentView(R.layout.browser_main);
        FrameLayout root = (FrameLayout) activity.findViewById(R.id.main_root);
        PhoneMutiWindowIndicator indicator = new PhoneMutiWindowIndicator(root,
                new IMutiWindowIndicator.MutiWindowListener() {
                    public void onCloseWindow(String id) { mEvents.add("close " + id); }
                    public void onSelectWindow(String id) { mEvents.add("select " + id); }
                    public void onAddNewWindow() { mEvents.add("new"); }
                });
        indicator.addNewWindowItem(null, "One", "w1", true);
        indicator.addNewWindowItem(null, "Two", "w2", false);
        indicator.show(0, 0, Gravity.BOTTOM | Gravity.LEFT);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) root.findViewById(R.id.muti_window_list_view);
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.muti_window_item).isSelected());
        assertFalse(list.getChildAt(1).findViewById(R.id.muti_window_item).isSelected());

        // The close button only reports; the row stays.
        list.getChildAt(1).findViewById(R.id.muti_win_item_close).performClick();
        assertEquals("[close w2]", mEvents.toString());

        // A swipe past half the width slides the first row out and closes its window.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float w = list.getWidth();
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, down, MotionEvent.ACTION_MOVE, w * 0.4f, y);
        touch(list, down, MotionEvent.ACTION_MOVE, w * 0.8f, y);
        touch(list, down, MotionEvent.ACTION_UP, w * 0.8f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[close w2, close w1]", mEvents.toString());
        assertEquals(1, indicator.getItemCount());

        // A tap selects the window left.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("[close w2, close w1, select w2]", mEvents.toString());
    }
}
