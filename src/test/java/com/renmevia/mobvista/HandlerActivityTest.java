/*
 * Opening the More Apps entry from a browser tab starts HandlerActivity, and that activity
 * finishes itself as soon as it is created.
 */
package com.renmevia.mobvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renmevia.xbrowser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerActivityTest {
    @Test
    public void moreAppsOpensTheWallAndStepsAside() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Given a label rather than a URL; the test expects this to start an activity.
        browser.openUrlInTab("More Apps");
        Intent wall = shadowOf(browser).getNextStartedActivity();
        assertEquals(HandlerActivity.class.getName(), wall.getComponent().getClassName());
        // Only create is run, so the finish must happen during onCreate.
        assertTrue(Robolectric.buildActivity(HandlerActivity.class, wall).create().get().isFinishing());
    }
}
