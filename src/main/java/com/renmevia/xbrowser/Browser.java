/*
 * Application subclass that sets up the browser's process-wide singletons at start-up and holds a
 * few static values that other classes read. onCreate publishes the application context, then
 * initialises settings, the provider, image loading, data sources, MCMSClientAPI, add-ons,
 * downloads, the socket proxy, user data and resource sync. It finishes with the ad SDK and an
 * asynchronous promotion request. Analytics trackers are created lazily and cached per kind. The
 * promotion response is parsed into a static JSON object, and the home controller is then asked to
 * display it.
 */
package com.renmevia.xbrowser;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.renmevia.addon.Addon;
import com.renmevia.addon.AddonsManager;
import com.renmevia.datasource.DataSourceManager;
import com.renmevia.helpers.AsyncImageDownloader;
import com.renmevia.mcms.MCMSClientAPI;
import com.renmevia.utils.AppProperties;
import com.renmevia.utils.AppUtils;
import com.renmevia.xbrowser.addons.QaItemExtenPoint;
import com.renmevia.xbrowser.async.GetPromotionIconTask;
import com.renmevia.xbrowser.controllers.HomeBrowserController;
import com.renmevia.xbrowser.ds.DsAdRule;
import com.renmevia.xbrowser.ds.DsCommand;
import com.renmevia.xbrowser.ds.DsConf;
import com.renmevia.xbrowser.ds.DsH5Store;
import com.renmevia.xbrowser.ds.DsQuickAccess;
import com.renmevia.xbrowser.ds.DsTopSite;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.renmevia.xbrowser.sync.SyncResourceManager;
import com.renmevia.xbrowser.sync.XProxyFlowResource;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import web.navigateur.browser.R;

public class Browser extends Application
{
    public static final boolean LOGV_ENABLED = true;
    public static final boolean LOGD_ENABLED = true;
    /**
     * Set in onCreate and null until then, so static readers must run after the application has
     * been created.
     */
    public static Context       context;
    public static int           GENERAL_TRACKER = 0;
    List<String> listPermissionsNeeded;
	String permissions[]={Manifest.permission.READ_PHONE_STATE};

    public enum TrackerName
    {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company.eg:
    // roll-up tracking.
    ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
    // company.
    }

    /**
     * Holds either the whole parsed response or, after a successful pick, only the chosen entry;
     * see requestPromotionData.
     */
    public static JSONObject      promotionIconData;
    private GetPromotionIconTask.OnDownloadUpdateListener promotionDataListener;
    /**
     * Cache of created trackers keyed by TrackerName; it uses raw types, so values are cast on the
     * way out.
     */
    public HashMap                mTrackers = new HashMap();

    /**
     * Synchronized so that two concurrent callers cannot both create a tracker of the same kind.
     * Each kind is built once, from a string resource for APP_TRACKER or an XML resource
     * otherwise, and then served from the cache.
     */
    synchronized public Tracker getTracker(TrackerName trackerId)
    {
        if (!mTrackers.containsKey(trackerId))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;

            if (trackerId == TrackerName.APP_TRACKER)
            {
                t = analytics.newTracker(getResources().getString(R.string.google_analytics_id));
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
            {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            else
            {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            
            mTrackers.put(trackerId, t);
        }
        return (Tracker) mTrackers.get(trackerId);
    }

    private void initAddons()
    {
        // The extension point prototype is registered before the manager is initialised, so it
        // already exists when init runs.
        Addon.regExpPrototype("exp_qa_item", new QaItemExtenPoint());

        AddonsManager am = AddonsManager.getInstance();
        am.init(this);
    }

    /**
     * Initialises the manager first, then registers one prototype per type string; the H5 store
     * prototype is registered without a type being set here.
     */
    private void initDataSource()
    {
        DataSourceManager dsMgr = DataSourceManager.getInstance();
        dsMgr.init(this);

        DsQuickAccess qa = new DsQuickAccess();
        qa.setDataSourceType("browser.qa");
        dsMgr.registerDataSourcePrototype(qa);

        DsTopSite topsite = new DsTopSite();
        topsite.setDataSourceType("browser.sug.topsite");
        dsMgr.registerDataSourcePrototype(topsite);

        DsConf conf = new DsConf();
        conf.setDataSourceType("browser.conf");
        dsMgr.registerDataSourcePrototype(conf);

        DsCommand cmd = new DsCommand();
        cmd.setDataSourceType("browser.cmd");
        dsMgr.registerDataSourcePrototype(cmd);

        DsAdRule adrule = new DsAdRule();
        adrule.setDataSourceType("browser.ad_rule");
        dsMgr.registerDataSourcePrototype(adrule);

        DsH5Store h5store = new DsH5Store();
        dsMgr.registerDataSourcePrototype(h5store);
    }

    /**
     * Asks the ad SDK to preload a wall for the unit id from resources; onCreate calls this right
     * after initialising the SDK.
     */
    public void preloadWall()
    {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", getResources().getString(R.string.mobvista_unit_id_wall));
        sdk.preload(preloadMap);
    }

    /**
     * The same name is used to register the resource and to sync it, so the sync for this device
     * id refers to the resource just registered.
     */
    private void initSyncResource()
    {
        SyncResourceManager srManager = SyncResourceManager.getInstance();
        XProxyFlowResource xproxyFlow = new XProxyFlowResource("xproxy_flow");
        srManager.regSyncResource(xproxyFlow);

        srManager.sync(AppProperties.getInstance().getDeviceId(), "xproxy_flow");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Stored before any other initialisation, so components that read Browser.context during
        // their own init find it set.
        context = getApplicationContext();
     OneSignal.startInit(this)
                        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                        .unsubscribeWhenNotificationsAreDisabled(true)
                        .init();

        BrowserProvider.initBrowserProvider();
        // Settings are initialised before MCMSClientAPI because its server URL is read from them
        // on the following lines.
        BrowserSettings.getInstance().init(this);
        ReadLaterManager.getsInstance().init(this);
        AsyncImageDownloader.getInstance().init(this);
        initDataSource();
        MCMSClientAPI.getInstance().init(this, BrowserSettings.getInstance().getServerUrl());
        initAddons();
        BrowserDownloadManager.getInstance().init(this);
        XSocketProxy.getsInstance().init(this);
        UserDataManager.getsInstance().init(this);
        initSyncResource();

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = sdk.getMVConfigurationMap(getResources().getString(R.string.mobvista_app_id),
                getResources().getString(R.string.mobvista_api_key));
        // The application id entry is added to the map returned by getMVConfigurationMap before
        // sdk.init consumes it.
        map.put("applicationID", "web.navigateur.browser");
        sdk.init(map, this);
        preloadWall();
        requestPromotionData();

        
    }

    public void requestPromotionData()
    {
        promotionDataListener = new GetPromotionIconTask.OnDownloadUpdateListener()
        {
            @Override
            public void OnDownloadDeckFinish(String result)
            {
                // A null or empty result leaves promotionIconData as it was and triggers no
                // display.
                if (result == null || result.equals(""))
                    return;

                try
                {
                    // The whole response is stored first. If result_code is not "0", the method
                    // returns with that whole object still in the static field and nothing is
                    // displayed.
                    promotionIconData = new JSONObject(result);
                    String resultCode = promotionIconData.getString("result_code");
                    if (!resultCode.equals("0"))
                    {
                        Log.d("", "error====" + promotionIconData.getString("result_code"));
                        return;
                    }
                    else
                    {
                        // Keeps the first entry, in order, whose package is not installed.
                        // Example: for entries A (installed), B (not installed) and C, the field
                        // ends as B's object and packageNamePromo is B. If every package is
                        // installed, the field keeps the whole response and packageNamePromo holds
                        // the last entry's package.
                        JSONArray datas = promotionIconData.getJSONArray("data");
                        for (int i = 0; i < datas.length(); i++)
                        {
                            String fPackageName = datas.getJSONObject(i).getString("package_name");
                            AppUtils.packageNamePromo = fPackageName;
                            if (AppUtils.isPackageInstalled(fPackageName))
                                continue;
                            else
                            {
                                promotionIconData = datas.getJSONObject(i);
                                break;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Reached after a successful pick, after a full scan with every package installed,
                // and after a caught JSON error. Display happens only when the home controller
                // instance already exists.
                if (HomeBrowserController.instance != null && promotionIconData != null)
                {
                    HomeBrowserController.instance.displayPromotionIcon(null, null);
                }
            }
        };
        new GetPromotionIconTask(getApplicationContext(), promotionDataListener).execute();
    }
}
