/*
 * Decides whether a requested URL is an ad by checking it against the stored request rules, and
 * stores and reports the marked rules picked inside pages. Request rules are read once from the ad
 * rule provider into a cached list; init clears that list and shouldBlock reads it. A match raises
 * that rule's hit_times in the provider. Marked rules are written by addAdBlockRule as JSON with
 * an MD5 key, returned together by getAdBlockRuleData, and counted by hash through
 * updateAdblockHitTimes. init must run before the calls that query the provider, since they use
 * the context it keeps.
 */
package com.renmevia.xbrowser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renmevia.xbrowser.provider.BrowserProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

// Request rules of ad_block_rule (every type but 2) hold a part of the URL; marked rules (type 2) hold
// {"domain", "contains": a CSS selector}, which js/inject_ad_sniffer.js applies in the page.
public class AdBlockManager {
    public static final int RULE_TYPE_MARKED = 2;
    private static AdBlockManager sInstance = null;

    private Context mContext;
    private List<String[]> mRules = null; // {_id, rule_data}
    /**
     * Page URL set by setMarkingPage; addAdBlockRule stores it in extra for every rule added while
     * it is set.
     */
    private volatile String mMarkingPage = null;

    public static synchronized AdBlockManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdBlockManager();
        }
        return sInstance;
    }

    public void init(BrowserActivity activity) {
        mContext = activity.getApplicationContext();
        // Dropping the cache makes the next loadRules read the table again.
        mRules = null;
        if (BrowserSettings.getInstance().mAdBlockActived) {
            loadRules();
        }
    }

    /**
     * Fills the cache lazily; it is synchronized so that two threads asking at once do not both
     * query and fill it.
     */
    private synchronized List<String[]> loadRules() {
        if (mRules == null) {
            mRules = new ArrayList<String[]>();
            Cursor cursor = mContext.getContentResolver().query(BrowserProvider.CONTENT_URI_AD_RULE,
                    new String[] { "_id", "rule_data" }, "rule_type != ?", new String[] { "" + RULE_TYPE_MARKED },
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Empty data is skipped because every URL contains the empty string, so such a
                    // rule would block every request.
                    if (cursor.getString(1) != null && cursor.getString(1).length() > 0) {
                        mRules.add(new String[] { cursor.getString(0), cursor.getString(1) });
                    }
                }
                cursor.close();
            }
        }
        return mRules;
    }

    public boolean shouldBlock(String url) {
        if (!BrowserSettings.getInstance().mAdBlockActived || mContext == null) {
            return false;
        }
        // Rules are tried in table order, and only the first match is counted.
        for (String[] rule : loadRules()) {
            if (url.contains(rule[1])) {
                addHit("_id = ?", rule[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads each row that matches the selection and writes back hit_times + 1, one update per row.
     * A hash selection matches several rows when identical rule data was stored twice.
     */
    private synchronized void addHit(String selection, String arg) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(BrowserProvider.CONTENT_URI_AD_RULE, new String[] { "_id", "hit_times" },
                selection, new String[] { arg }, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("hit_times", cursor.getInt(1) + 1);
            resolver.update(BrowserProvider.CONTENT_URI_AD_RULE, values, "_id = ?",
                    new String[] { cursor.getString(0) });
        }
        cursor.close();
    }

    public void setMarkingPage(String url) {
        mMarkingPage = url;
    }

    public void addAdBlockRule(String domain, String contains) {
        ContentValues values = new ContentValues();
        try {
            String data = new JSONObject().put("domain", domain).put("contains", contains).toString();
            values.put("rule_data", data);
            values.put("rule_hash", ruleHash(data));
        } catch (Exception e) {
            // On a JSON or digest failure nothing is inserted.
            return;
        }
        values.put("rule_type", RULE_TYPE_MARKED);
        values.put("mark_times", 1);
        values.put("extra", mMarkingPage != null ? mMarkingPage : "http://" + domain + "/");
        mContext.getContentResolver().insert(BrowserProvider.CONTENT_URI_AD_RULE, values);
    }

    /**
     * BigInteger(1, ...) reads the 16 bytes as a positive number and %032x pads it, so a digest
     * that starts with a zero byte still gives 32 hex digits.
     */
    public static String ruleHash(String ruleData) throws NoSuchAlgorithmException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(ruleData.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    public String getAdBlockRuleData() {
        JSONArray ret = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(BrowserProvider.CONTENT_URI_AD_RULE,
                new String[] { "rule_hash", "rule_data" }, "rule_type = ?", new String[] { "" + RULE_TYPE_MARKED },
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    // Each entry is the stored {"domain", "contains"} object plus a "hash" key.
                    ret.put(new JSONObject(cursor.getString(1)).put("hash", cursor.getString(0)));
                } catch (JSONException e) {
                    // not a marked rule's data
                }
            }
            cursor.close();
        }
        return ret.toString();
    }

    public void updateAdblockHitTimes(String extra) {
        addHit("rule_hash = ?", extra);
    }
}
