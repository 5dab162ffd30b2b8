package com.renmevia.xbrowser.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmevia.addon.Addon;
import com.renmevia.addon.AddonExtenPoint;
import com.renmevia.addon.AddonsManager;
import com.renmevia.xbrowser.Browser;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserController;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = QaItemExtenPointTest.AddonHost.class)
public class QaItemExtenPointTest {
    /** The addon's controller; the host hands its class in on the class path. */
    public static class AddonController extends BrowserController {
        /**
         * Created from the inherited activity when the controller is built, so every getView call
         * returns the same view.
         */
        private TextView mView = new TextView(mActivity);

        @Override
        public View getView() {
            return mView;
        }
    }

    /** The browser on a device where the addon was installed before the browser started. */
    public static class AddonHost extends Browser {
        @Override
        public void onCreate() {
            // The package has only a name and metadata and no signatures, which the signing test
            // relies on.
            PackageInfo addon = new PackageInfo();
            addon.packageName = "com.example.addon";
            addon.applicationInfo = new ApplicationInfo();
            addon.applicationInfo.packageName = addon.packageName;
            addon.applicationInfo.metaData = new Bundle();
            addon.applicationInfo.metaData.putBoolean("as_addons", true);
            // The class lives in this test, so the host can load it from the test class path.
            addon.applicationInfo.metaData.putString("exp_qa_item", AddonController.class.getName());
            shadowOf(getPackageManager()).installPackage(addon);
            // as on a fresh process: no earlier test's start has registered the prototypes
            ((Map) ReflectionHelpers.getStaticField(Addon.class, "sExpPrototype")).clear();
            // The real startup runs only now and finds the addon already installed.
            super.onCreate();
        }
    }

    @Test
    public void anInstalledAddonOpensAtItsRoute() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.openUrlInTab("mx://com.example.addon");
        BrowserController controller = (BrowserController) activity.getBrowserControllerManager().getActiveController();
        assertEquals(AddonController.class, controller.getClass());
        assertEquals("mx://com.example.addon", controller.getUrl());
    }

    @Test
    public void addonCodeLoadsOnlyWhenSignedWithTheHostKey() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        List exps = AddonsManager.getInstance().queryAddonExtenPoints("exp_qa_item");
        AddonExtenPoint exp = (AddonExtenPoint) exps.get(exps.size() - 1);
        // not signed with the host's key: none of its code runs
        assertNull(exp.getExtenPointImpl());

        // Giving the host and the addon the same signature is what lets the next call load the
        // class.
        Signature[] hostKey = { new Signature("0123abcd") };
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = hostKey;
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.example.addon").signatures = hostKey;
        // The same exten point object as before now yields the class, so the signature check runs
        // when the implementation is requested, not when the point is queried.
        assertEquals(AddonController.class, exp.getExtenPointImpl().getClass());
    }
}
