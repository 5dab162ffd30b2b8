/*
 * Keeps registries of data source prototypes by type and of live data sources by name, and loads
 * data sources on one background thread. Callers first register a prototype, create a new instance
 * by type, give it a name and register it, then ask for an asynchronous load; results reach a
 * listener on the main looper. init must run before any load so that loadData receives an
 * application context. The registry methods are synchronized, and loads run one at a time in the
 * order they were submitted.
 */
package com.renmevia.datasource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataSourceManager {
    private static DataSourceManager sInstance;

    private Context mContext;
    /**
     * Keyed by data source type; a later prototype with the same type replaces the earlier one.
     */
    private final HashMap<String, DataSource> mPrototypes = new HashMap<String, DataSource>();
    /**
     * Keyed by data source name; registering a second source with the same name replaces the
     * first.
     */
    private final HashMap<String, DataSource> mDataSources = new HashMap<String, DataSource>();
    /**
     * A single worker thread, so loads run one after another and never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DataSourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataSourceManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void registerDataSourcePrototype(DataSource prototype) {
        mPrototypes.put(prototype.getDataSourceType(), prototype);
    }

    /**
     * Builds a fresh instance of the prototype's class through its no-argument constructor. Only
     * the type is copied, so the caller must set name and URL. Returns null for an unknown type or
     * when instantiation fails.
     */
    public synchronized DataSource createDataSource(String type) {
        DataSource prototype = mPrototypes.get(type);
        if (prototype == null) {
            return null;
        }
        try {
            DataSource dataSource = prototype.getClass().newInstance();
            dataSource.setDataSourceType(type);
            return dataSource;
        } catch (Exception e) {
            Log.e("DataSourceManager", "can't create data source of type " + type);
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void registerDataSource(DataSource dataSource) {
        mDataSources.put(dataSource.getDataSourceName(), dataSource);
    }

    public synchronized DataSource findDataSourceWithName(String name) {
        return name == null ? null : mDataSources.get(name);
    }

    public void asyncloadDataSource(final DataSource dataSource, boolean useCachedData,
            final DataSourceListener listener, final HashMap params) {
        // When cached data is allowed and already present, the listener is still called later on
        // the main thread, so callers see the same callback order as for a real load.
        if (useCachedData && dataSource.getData() != null) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.notifyDataSourceIsReady(dataSource);
                    }
                });
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            public void run() {
                boolean loaded;
                try {
                    // On failure the old data stays in place, because setData is reached only when
                    // loadData returns.
                    dataSource.setData(dataSource.loadData(mContext, params));
                    loaded = true;
                } catch (Exception e) {
                    Log.e("DataSourceManager", "load " + dataSource.getDataSourceName() + " failed");
                    e.printStackTrace();
                    loaded = false;
                }
                if (listener == null) {
                    return;
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean ok = loaded;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            listener.notifyDataSourceIsReady(dataSource);
                        } else {
                            listener.notifyDataSourceLoadError(dataSource);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the data for a registered name ahead of use, with no listener; unknown names are
     * ignored.
     */
    public void preLoadDataSource(String name) {
        DataSource dataSource = findDataSourceWithName(name);
        if (dataSource != null) {
            asyncloadDataSource(dataSource, false, null, null);
        }
    }
}
