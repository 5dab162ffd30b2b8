/*
 * Shows message bars in the main browser layout through both helpers and records every listener
 * call. It checks the texts, which buttons show, the order of open, close and dismiss, and that
 * each bar's views are gone after a button press.
 */
package com.renmevia.widget.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class MessageBoxHelperTest {

    /**
     * Shared by all three bars, so each check sees every call so far, in order.
     */
    private final List<String> mEvents = new ArrayList<String>();

    private final MessageBoxBase.OnActionListener mListener = new MessageBoxBase.OnActionListener() {
        public void onOpen() { mEvents.add("open"); }
        public void onClose() { mEvents.add("close"); }
        public void onDismiss() { mEvents.add("dismiss"); }
    };

    @Test
    public void buttonsRunTheListenerAndTheBarGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.browser_main);
        FrameLayout root = (FrameLayout) activity.findViewById(R.id.main_root);

        MessageBoxHelper.getInstance().showMessageBox(root, "New version", "Update", mListener);
        assertEquals("New version", ((TextView) root.findViewById(R.id.message_box_text)).getText().toString());
        assertEquals("Update", ((TextView) root.findViewById(R.id.message_box_action)).getText().toString());
        // The action button calls onOpen and then onDismiss, and removes the bar.
        root.findViewById(R.id.message_box_action).performClick();
        assertEquals("[open, dismiss]", mEvents.toString());
        assertNull(root.findViewById(R.id.message_box_text));

        // No container: the Ex helper uses the activity's root; no action: no action button.
        MessageBoxExHelper.getInstance().init(activity);
        MessageBoxExHelper.getInstance().showMessageBox(null, "Hello", null, mListener);
        // Found under root because the Ex helper's bar lands in that same container; its action
        // button exists but is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.message_box_action).getVisibility());
        // The close button adds close and then dismiss.
        root.findViewById(R.id.message_box_close).performClick();
        assertEquals("[open, dismiss, close, dismiss]", mEvents.toString());
        assertNull(root.findViewById(R.id.message_box_text));

        // The boolean form has no listener; closing still removes the bar.
        MessageBoxHelper.getInstance().showMessageBox(root, "Ads blocked", null, false);
        // With no listener, mEvents is not checked again.
        root.findViewById(R.id.message_box_close).performClick();
        assertNull(root.findViewById(R.id.message_box_text));
    }
}
