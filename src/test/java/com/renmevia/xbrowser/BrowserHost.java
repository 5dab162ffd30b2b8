/*
 * main passes an optional URL to the single test through the browser.host.url system property and
 * runs the class with JUnitCore, so the Robolectric runner supplies the Android environment. The
 * process exits with 0 only when the test passed. start loads the activity from that property,
 * then prints the visible view tree, any showing dialog, the latest toast, the next started
 * activity, the active controller's URL and title, and the window count. print walks views depth
 * first and indents two spaces per level.
 */
package com.renmevia.xbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start command under Robolectric, its host: builds BrowserActivity (with the URL given
 * as the intent's data, if any), lets the main looper idle and prints what the screen holds.
 * Named outside surefire's test patterns, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHost {
    public static void main(String[] args) {
        if (args.length > 0) {
            // JUnitCore.run takes only classes, so the URL reaches the test through a system
            // property that must be set before the run.
            System.setProperty("browser.host.url", args[0]);
        }
        Result result = new JUnitCore().run(BrowserHost.class);
        // Failure traces go to stderr, so stdout holds only the screen dump.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        String url = System.getProperty("browser.host.url");
        // An empty argument is treated as absent and gives a plain launch with no data.
        if (url != null && !url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.findViewById(android.R.id.content), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // peek leaves the intent queued, unlike getNextStartedActivity, which removes it.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started);
        }
        BrowserControllerManager manager = activity.getBrowserControllerManager();
        BrowserController controller = (BrowserController) manager.getActiveController();
        // A window without a controller prints "null", and url and title are then skipped.
        System.out.println("active controller: " + (controller == null ? null : controller.getClass().getSimpleName()));
        if (controller != null) {
            System.out.println("url: " + controller.getUrl());
            System.out.println("title: " + controller.getTitle());
        }
        System.out.println("windows: " + manager.getCountStacks());
    }

    /**
     * A view that is invisible or gone is skipped together with everything below it.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // The top byte of an id is 0x7f for app resources and 0x01 for framework ones, so these
        // print their entry name: android.R.id.content prints "#content". Any other positive id
        // prints as a number, and NO_ID (-1) prints nothing.
        if ((view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        } else if (view.getId() > 0) {
            line.append(" #").append(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            // An empty field shows its hint so that input boxes can still be told apart.
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        if (!view.isEnabled()) {
            line.append(" (disabled)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
