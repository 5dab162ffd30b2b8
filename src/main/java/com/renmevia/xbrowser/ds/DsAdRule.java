/*
 * Turns JSON items into ad rules, then copies each newly seen rule into the ad-rule table through
 * the content provider. A rule counts as new when no stored row has its hash. The returned list is
 * everything the base DataSource loaded, including rules that were already stored.
 */
package com.renmevia.xbrowser.ds;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renmevia.datasource.DataSource;
import com.renmevia.xbrowser.AdBlockManager;
import com.renmevia.xbrowser.model.AdRule;
import com.renmevia.xbrowser.provider.BrowserProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class DsAdRule extends DataSource {
    @Override
    protected Object toItem(JSONObject item) throws Exception {
        AdRule rule = new AdRule();
        // rule_data is required, and getString throws when it is missing. rule_type falls back to
        // 0.
        rule.rule_data = item.getString("rule_data");
        rule.rule_type = item.optInt("rule_type", 0);
        return rule;
    }

    @Override
    protected ArrayList loadData(Context context, HashMap params) throws Exception {
        ArrayList list = super.loadData(context, params);
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < list.size(); i++) {
            AdRule rule = (AdRule) list.get(i);
            // Duplicates are detected by the hash of the rule text, with one provider query per
            // rule. If the same rule appears twice in one batch, the second query finds the row
            // inserted for the first, so it is stored only once.
            String hash = AdBlockManager.ruleHash(rule.rule_data);
            Cursor cursor = resolver.query(BrowserProvider.CONTENT_URI_AD_RULE, new String[] { "_id" },
                    "rule_hash = ?", new String[] { hash }, null);
            // A null cursor counts as not found, so the rule is still inserted.
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (!exists) {
                ContentValues cv = new ContentValues();
                cv.put("rule_hash", hash);
                cv.put("rule_data", rule.rule_data);
                cv.put("rule_type", rule.rule_type);
                resolver.insert(BrowserProvider.CONTENT_URI_AD_RULE, cv);
            }
        }
        return list;
    }
}
