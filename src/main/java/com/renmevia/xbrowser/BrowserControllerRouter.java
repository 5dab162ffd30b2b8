/*
 * Maps URL patterns to controller class names and builds the controller for a URL by reflection.
 */
package com.renmevia.xbrowser;

import android.util.Log;

import java.util.ArrayList;

public class BrowserControllerRouter {
    private ArrayList<RouteData> mRoutes = new ArrayList<RouteData>();

    public BrowserControllerRouter() {
    }

    public void regBrowserController(String className, String pattern) {
        RouteData route = new RouteData();
        // The text before the last dot; a name with no dot gives an empty package.
        route.packageName = className.substring(0, Math.max(0, className.lastIndexOf('.')));
        route.className = className;
        route.matcher = pattern;
        mRoutes.add(route);
    }

    public BrowserController createBrowserControllerByUrl(String url) {
        for (RouteData route : mRoutes) {
            // Routes are tried in registration order, and the regex must match the whole URL. The
            // first match decides, even when creating its controller fails.
            if (url.matches(route.matcher)) {
                try {
                    // The class needs a public no-argument constructor.
                    return (BrowserController) Class.forName(route.className).getConstructor().newInstance();
                } catch (Exception e) {
                    Log.w("router", "can't create " + route.className + " for " + url);
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
