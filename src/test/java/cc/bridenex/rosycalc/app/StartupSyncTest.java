/*
 * Runs MainApplication.refreshData against the community test server set up by CommunityTestBase
 * and checks the Realm copies of categories and countries. The test first reads both lists
 * straight from the server with call, then starts the refresh and waits for the writes to land. It
 * then compares each stored row with its served JSON field by field. A category the server does
 * not list is planted first, to show that stale rows are removed and not merged.
 */
package cc.bridenex.rosycalc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.CommunityTestBase;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TCountry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-up sync against the community server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest extends CommunityTestBase {

    @Test
    public void refreshDataReplacesTheStoredCategoriesAndCountries() throws Exception {
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new TCategory(9999, "قسم قديم", null, 1)));
        JSONArray categories = call(null, "/categories/index", null).getJSONArray("category");
        JSONArray countries = call(null, "/countries/index", null).getJSONArray("country");
        // With an empty list the comparison loops below would check nothing, so both must have
        // entries.
        assertTrue(categories.size() > 0 && countries.size() > 0);

        MainApplication app = ApplicationProvider.getApplicationContext();
        app.refreshData();
        // refreshData returns before the writes land, so the counts are polled. While the planted
        // row remains, the category count is one too high, so equal counts also mean it was
        // dropped.
        waitUntil(() -> RealmHelper.realm.where(TCategory.class).findAll().size() == categories.size()
                && RealmHelper.realm.where(TCountry.class).findAll().size() == countries.size());

        assertNull(RealmHelper.realm.where(TCategory.class).equalTo("pk_id", 9999).findFirst());
        for (int i = 0; i < categories.size(); i++) {
            JSONObject served = categories.getJSONObject(i);
            // Rows are looked up by the served pk_i_id. Served and stored field names differ, for
            // example i_sort is kept as i_order. A missing row makes findFirst return null and the
            // next assertion throw.
            TCategory stored = RealmHelper.realm.where(TCategory.class).equalTo("pk_id", served.getInteger("pk_i_id")).findFirst();
            assertEquals(served.getString("s_name"), stored.getS_name());
            assertEquals(served.getIntValue("i_sort"), stored.getI_order());
            assertEquals(served.getBooleanValue("b_selectable"), stored.isB_selectable());
        }
        for (int i = 0; i < countries.size(); i++) {
            JSONObject served = countries.getJSONObject(i);
            TCountry stored = RealmHelper.realm.where(TCountry.class).equalTo("pk_id", served.getInteger("pk_i_id")).findFirst();
            assertEquals(served.getString("s_name"), stored.getS_name());
            assertEquals(served.getString("s_code"), stored.getS_code());
        }
    }
}
