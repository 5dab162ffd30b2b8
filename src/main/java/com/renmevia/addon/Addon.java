/*
 * Builds, from one installed package's manifest meta-data, the list of extension points that
 * package offers. Each meta-data key starting with "exp_" that has a registered prototype becomes
 * a fresh instance of that prototype's class, holding the key's string value as the implementation
 * class name. Keys with no prototype are skipped, so prototypes must be registered through
 * regExpPrototype before any Addon is constructed. getContext lazily creates and caches a package
 * context that includes the addon's code, so extension points can load their implementation
 * classes from it.
 */
package com.renmevia.addon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Addon {

    public static final String EXP_PREFIX = "exp_";

    public Addon(Context hostAppcontext, ApplicationInfo ai) {
        mHostAppContext = hostAppcontext;
        this.mAppInfo = ai;
        // ai.metaData must be non-null; AddonsManager constructs an Addon only when it is.
        for (String expName : ai.metaData.keySet()) {
            if (expName.startsWith(EXP_PREFIX)) {
                AddonExtenPoint aep = createAddonExtenPoint(expName,
                        ai.metaData.getString(expName));
                if (aep != null) {
                    aep.setOwnerAddon(this);
                    mAddonExPoints.add(aep);
                }
            }
        }
    }

    private AddonExtenPoint createAddonExtenPoint(String expName,
            String implClassName) {
        AddonExtenPoint aep = null;
        // The lookup uses the whole key, prefix included, so a prototype must be registered under
        // a name like "exp_search", not "search".
        AddonExtenPoint prototype = (AddonExtenPoint) sExpPrototype
                .get(expName);
        if (prototype != null) {
            try {

                // The prototype's class needs an accessible no-arg constructor. If instantiation
                // fails, the exception is printed, null is returned, and the constructor skips
                // that key.
                aep = prototype.getClass().newInstance();
                aep.mExImplClassName = implClassName;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return aep;
    }

    /**
     * Register extenpoint prototype
     */
    public static void regExpPrototype(String type, AddonExtenPoint aep) {
        // A second registration under the same type replaces the first. It affects only Addons
        // constructed afterwards.
        sExpPrototype.put(type, aep);
    }

    /**
     * The addon's code runs in the host process, so only a package signed with the host's key is
     * loaded; any other gives null.
     */
    public Context getContext() {
        // Once a context is cached, later calls return it without checking signatures again. After
        // a mismatch or a NameNotFoundException, mContext stays null, so each call retries and
        // returns null.
        if (this.mContext == null
                && this.mHostAppContext.getPackageManager().checkSignatures(
                        this.mHostAppContext.getPackageName(), this.mAppInfo.packageName)
                        == PackageManager.SIGNATURE_MATCH) {
            try {
                this.mContext = this.mHostAppContext.createPackageContext(
                        this.mAppInfo.packageName,
                        Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mContext;
    }

    ArrayList mAddonExPoints = new ArrayList(2);

    Context mHostAppContext = null;

    private static HashMap sExpPrototype = new HashMap();

    public ApplicationInfo mAppInfo = null;

    Context mContext = null;
}
