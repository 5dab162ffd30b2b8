/*
 * Keeps two version counters for one kind of syncable resource in browser preferences, under the
 * keys "<type>.version_code" and "<type>.last_version_code". A local edit calls notifyDataChage to
 * raise the current version. A finished sync calls updateTo to set both counters to one value, so
 * isModify stays false until the next edit. Subclasses turn the data into JSON text and back
 * through read and write.
 */
package com.renmevia.xbrowser.sync;

import com.renmevia.xbrowser.BrowserSettings;

public abstract class AbsSyncResource {
    private String mResourceType = null;
    private int mVersionCode = 0;
    private int mLastVersionCode = 0;

    public AbsSyncResource(String type) {
        mResourceType = type;

        mLastVersionCode = BrowserSettings.getInstance().getPreferenceValue(
                type + ".last_version_code", 0);
        // Defaults to the last synced version, so a type with no stored current value starts out
        // unmodified.
        mVersionCode = BrowserSettings.getInstance().getPreferenceValue(type + ".version_code",
                mLastVersionCode);
    }

    public int getLastVersionCode() {
        return mLastVersionCode;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public boolean isModify() {
        return mVersionCode > mLastVersionCode;
    }

    public void notifyDataChage() {
        // Example: last 3 and current 3 become current 4, so isModify turns true; the new value is
        // saved at once.
        mVersionCode++;
        BrowserSettings.getInstance().putIntPreferenceValue(mResourceType + ".version_code",
                mVersionCode);
    }

    public void updateTo(int vercode) {
        // Both counters take the same value and both are saved, so after a sync isModify returns
        // false.
        mLastVersionCode = vercode;
        mVersionCode = vercode;
        BrowserSettings.getInstance().putIntPreferenceValue(mResourceType + ".last_version_code",
                mLastVersionCode);
        BrowserSettings.getInstance().putIntPreferenceValue(mResourceType + ".version_code",
                mVersionCode);
    }

    public abstract String read();

    public abstract void write(String json);
}
