/*
 * Robolectric tests of what BrowserActivity does at launch: the rating prompt counted in the
 * "appOpenNumber" preference, the ranking and update message bars, and the share and home-screen
 * shortcut intents. Every test starts the activity through launch(), which drains the main looper
 * so that dialogs and bars posted during startup exist before the asserts run. Launches inside one
 * test build up stored counts, so the order of launches and clicks is exactly what the asserts
 * count.
 */
package com.renmevia.xbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.renmevia.service.RateService;
import com.renmevia.xbrowser.rate.RateDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityRateTest {
    /**
     * Opens the "MyPref" file (mode 0 is MODE_PRIVATE) where the rating logic keeps appOpenNumber,
     * so the test can read the stored launch count directly.
     */
    private final SharedPreferences mRatePrefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);

    /**
     * Runs a new activity through create, start and resume, then idles the main looper so that
     * work posted during startup, such as showing the rate dialog, has already run.
     */
    private BrowserActivity launch() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the latest dialog only when it is a RateDialog that is still showing, so a dialog
     * that was dismissed earlier, or a different kind of dialog, reads as null.
     */
    private Dialog shownRateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RateDialog && dialog.isShowing() ? dialog : null;
    }

    /**
     * Launches one to three stay quiet and the fourth shows the prompt. "Remind later" leaves the
     * count at 1 and starts a new cycle. "Rate now" asks for overlay permission, opens the store
     * listing and shows a timed overlay hint. After that, four further launches show no prompt
     * even though the count keeps rising to 10.
     */
    @Test
    public void fourthLaunchAsksForARatingUntilTheUserRates() {
        // The assert message names the launch that failed.
        for (int i = 1; i <= 3; i++) {
            launch();
            assertNull("launch " + i, shownRateDialog());
        }
        // If the fourth launch shows no dialog, shownRateDialog returns null and the click on the
        // next line fails with a NullPointerException.
        launch();
        Dialog dialog = shownRateDialog();
        dialog.findViewById(R.id.tvReminderlater).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, mRatePrefs.getInt("appOpenNumber", 0));

        // Three quiet launches here, and the launch after them shows the dialog again.
        for (int i = 1; i <= 3; i++) {
            launch();
        }
        BrowserActivity activity = launch();
        // "Rate now" first sends the user to the system screen for the draw-over-other-apps
        // permission. The store is not opened yet.
        shownRateDialog().findViewById(R.id.tvRatenow).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // Grants the permission in the shadow and then delivers RESULT_OK as if the user had come
        // back from settings. Only after this result does the activity start the market intent.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=web.navigateur.browser", store.getDataString());
        // Advances the clock three seconds so the later start of RateService has happened before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(RateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the start request and does not run the service, so the test
        // builds and starts it by hand with flags 0 and start id 1.
        RateService service = Robolectric.buildService(RateService.class).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The hint is the last view added to the shadow window manager, a TextView drawn as an
        // overlay.
        TextView hint = (TextView) windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(activity.getString(R.string.rate_service_hint), hint.getText().toString());
        // Ten more seconds pass with no further call, and the service stops itself, so the overlay
        // is removed on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
        for (int i = 1; i <= 4; i++) {
            launch();
            assertNull(shownRateDialog());
        }
        assertEquals(10, mRatePrefs.getInt("appOpenNumber", 0));
        // With no app store, rating drops the store link and the browser goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The test passes only if permissionoverlay returns without letting that escape.
        activity.permissionoverlay();
    }

    /**
     * Idles ten seconds so a delayed message bar can appear, then returns its text view, or null
     * when no bar was added to the layout.
     */
    private TextView messageBar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        return (TextView) activity.findViewById(R.id.message_box_text);
    }

    /**
     * The ranking bar depends on preferences: while show_ranking_message_bar is unset, launches
     * are not counted. With it set to "true" and loyalty_slop set to "2", two launches are quiet,
     * the third shows the review bar, its action opens the store, and the next launch shows no
     * bar.
     */
    @Test
    public void loyalUsersGetTheRankingBarOnce() {
        BrowserSettings settings = BrowserSettings.getInstance();
        assertNull(messageBar(launch()));
        assertEquals("no count while the server has not asked", 0, settings.getPreferenceValue("launch_times", 0));
        // Both values are stored as strings, even the number and the boolean.
        settings.putStringPreferenceValue("show_ranking_message_bar", "true");
        settings.putStringPreferenceValue("loyalty_slop", "2");
        assertNull(messageBar(launch()));
        assertNull(messageBar(launch()));
        BrowserActivity activity = launch();
        assertEquals(activity.getString(R.string.message_please_review), messageBar(activity).getText().toString());
        activity.findViewById(R.id.message_box_action).performClick();
        assertEquals("market://details?id=web.navigateur.browser",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(messageBar(launch()));
    }

    @Test
    public void aNewerVersionShowsTheUpdateBar() {
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.putStringPreferenceValue("show_update_message_bar", "true");
        settings.putStringPreferenceValue("last_version_code", "2");
        settings.putStringPreferenceValue("last_version_name", "2.0");
        settings.putStringPreferenceValue("update_url", "market://details?id=web.navigateur.browser");
        BrowserActivity activity = launch();
        assertEquals(activity.getString(R.string.message_found_new_version, "2.0"), messageBar(activity).getText().toString());
        activity.findViewById(R.id.message_box_action).performClick();
        assertEquals("market://details?id=web.navigateur.browser",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(messageBar(launch()));
    }

    @Test
    public void shareAndShortcutSendTheirIntents() {
        BrowserActivity activity = launch();
        activity.sharePage();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.recommand_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(BrowserSettings.getInstance().getShareAppUrl()));

        activity.installShortcut("http://example.com/", "Example", 0);
        // Robolectric records broadcasts in the order they are sent, so the last one is the
        // shortcut request just made. It carries the name and, as EXTRA_SHORTCUT_INTENT, an intent
        // whose data is the page URL.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Example", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://example.com/", open.getDataString());
    }
}
