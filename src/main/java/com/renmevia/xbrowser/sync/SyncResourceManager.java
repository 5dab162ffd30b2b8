/*
 * Keeps one registered resource per type and moves its data to and from a server on one background
 * thread, so syncs and pulls run one at a time in the order asked. sync reads the local data and
 * uploads it with its version when the resource reports a change. pull downloads the server copy
 * and writes it when its version is newer. Both record the last data exchanged under the
 * preference named type plus ".synced_data", and sync compares against it.
 */
package com.renmevia.xbrowser.sync;

import android.util.Log;

import com.renmevia.datasource.AsyncHttpDataSourceLoader;
import com.renmevia.xbrowser.BrowserSettings;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncResourceManager {
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static SyncResourceManager sInstance;

    /**
     * Keyed by the resource's type, so registering a second resource of the same type replaces the
     * first. Read and written only under this object's lock.
     */
    private final HashMap<String, AbsSyncResource> mResources = new HashMap<String, AbsSyncResource>();
    /**
     * One thread runs every sync and pull task, in submission order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized SyncResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncResourceManager();
        }
        return sInstance;
    }

    public synchronized void regSyncResource(AbsSyncResource resource) {
        mResources.put(resource.getResourceType(), resource);
    }

    public void sync(final String deviceId, final String type) {
        final AbsSyncResource resource = getResource(type);
        // An unregistered type is ignored and no network call is made.
        if (resource == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    String data = resource.read();
                    // Nothing is uploaded when the resource gives no data.
                    if (data == null) {
                        return;
                    }
                    BrowserSettings settings = BrowserSettings.getInstance();
                    // Data that differs from the last exchanged copy, on a resource not yet
                    // flagged modified, is reported through notifyDataChage.
                    if (!resource.isModify() && !data.equals(settings.getPreferenceValue(type + ".synced_data", ""))) {
                        resource.notifyDataChage();
                    }
                    // isModify is read again after that call, so whatever notifyDataChage changes
                    // decides whether to upload.
                    if (!resource.isModify()) {
                        return;
                    }
                    int version = resource.getVersionCode();
                    String answer = AsyncHttpDataSourceLoader.getInstance().postString(
                            syncUrl(deviceId, type) + "&version=" + version, data);
                    // The server answers with JSON whose stored flag says whether it kept this
                    // version. Only then does the resource move to that version and the sent data
                    // become the synced copy. A missing flag counts as not stored.
                    if (new JSONObject(answer).optBoolean("stored")) {
                        resource.updateTo(version);
                        settings.putStringPreferenceValue(type + ".synced_data", data);
                    } else {
                        Log.i("SyncResourceManager", type + ": the server holds a newer version");
                    }
                } catch (Exception e) {
                    Log.e("SyncResourceManager", "sync of " + type + " failed");
                    e.printStackTrace();
                }
            }
        });
    }

    public void pull(final String deviceId, final String type) {
        final AbsSyncResource resource = getResource(type);
        if (resource == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    JSONObject copy = new JSONObject(
                            AsyncHttpDataSourceLoader.getInstance().loadString(syncUrl(deviceId, type)));
                    int version = copy.getInt("version");
                    // Only a strictly newer server version is written, so pulling the same version
                    // twice changes nothing.
                    if (version > resource.getLastVersionCode()) {
                        String data = copy.getString("data");
                        // write runs before updateTo. If write throws, the version is not
                        // advanced, and the next pull still sees the server copy as newer.
                        resource.write(data);
                        resource.updateTo(version);
                        BrowserSettings.getInstance().putStringPreferenceValue(type + ".synced_data", data);
                    }
                } catch (Exception e) {
                    Log.e("SyncResourceManager", "pull of " + type + " failed");
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized AbsSyncResource getResource(String type) {
        return mResources.get(type);
    }

    private static String syncUrl(String deviceId, String type) throws Exception {
        // Resolved relative to the server URL. A base whose path ends in a slash, such as /api/,
        // gives /api/sync?device=...; a base path /api without the slash has its last segment
        // replaced, giving /sync?device=... Both query values are form-encoded.
        return new URL(new URL(BrowserSettings.getInstance().getServerUrl()), "sync?device="
                + URLEncoder.encode(deviceId, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8")).toString();
    }
}
