/*
 * Holds one shared registry of addons. init scans every installed application's meta-data and
 * wraps each one whose "as_addons" boolean is true in an Addon. queryAddonExtenPoints then
 * gathers, across all those addons, the extension points whose getExtenPointName equals the
 * requested name. init must run before querying, and calling it again appends every addon a second
 * time because mAllAddons is never cleared.
 */
package com.renmevia.addon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddonsManager {

    private AddonsManager() {

    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static AddonsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AddonsManager();
        }
        return sInstance;
    }

    private static AddonsManager sInstance = null;

    private Context mContext = null;

    public void init(Context appCon) {
        this.mContext = appCon;
        loadAddons();
    }

    private void loadAddons() {
        List<ApplicationInfo> appInfos = mContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo ai : appInfos) {
            Bundle bd = ai.metaData;
            if (bd != null) {
                // getBoolean gives false when the key is missing, so only packages that set the
                // flag to true become addons.
                boolean flag = bd.getBoolean(META_DATA_ADDON_FLAG);
                if (flag) {
                    Addon addon = new Addon(mContext, ai);
                    mAllAddons.add(addon);

                }
            }
        }
    }

    /**
     * Always returns a new list. It is empty when nothing matches or init has not run.
     */
    public ArrayList queryAddonExtenPoints(String expPointName) {
        ArrayList ret = new ArrayList();
        Iterator itor = mAllAddons.iterator();
        while (itor.hasNext()) {
            Addon addon = (Addon) itor.next();
            Iterator subItor = addon.mAddonExPoints.iterator();
            while (subItor.hasNext()) {
                AddonExtenPoint aep = (AddonExtenPoint) subItor.next();
                // Matches on the name the extension point class reports, not on the meta-data key
                // it was created from.
                if (aep.getExtenPointName().equals(expPointName)) {
                    ret.add(aep);
                }
            }
        }
        return ret;
    }

    ArrayList mAllAddons = new ArrayList(5);

    public static final String META_DATA_ADDON_FLAG = "as_addons";

}
