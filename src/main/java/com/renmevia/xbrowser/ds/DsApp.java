/*
 * Lists every launchable activity on the device, found by querying the package manager for
 * MAIN/LAUNCHER intents. Each activity becomes an App carrying its label, package, class name and
 * icon. When merging is enabled, only the first launcher activity of each package is kept.
 */
package com.renmevia.xbrowser.ds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.model.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DsApp extends DataSource {
    private boolean mMergeSameUrl;
    private Context mContext;

    public DsApp(boolean mergeSameUrl) {
        mMergeSameUrl = mergeSameUrl;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        // A context set through setContext takes precedence over the one passed into loadData.
        PackageManager pm = (mContext != null ? mContext : context).getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        ArrayList result = new ArrayList();
        HashSet<String> packages = new HashSet<String>();
        for (ResolveInfo info : infos) {
            // HashSet.add returns false for a package already seen, so later activities from the
            // same package are skipped. For example, a package with two launcher activities yields
            // one App. With merging off, the short-circuit means the set stays empty.
            if (mMergeSameUrl && !packages.add(info.activityInfo.packageName)) {
                continue;
            }
            App app = new App();
            app.appName = String.valueOf(info.loadLabel(pm));
            app.packageName = info.activityInfo.packageName;
            app.clsName = info.activityInfo.name;
            app.appIcon = info.loadIcon(pm);
            result.add(app);
        }
        return result;
    }
}
