package cc.bridenex.rosycalc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TCountry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellevia.Helpers.RealmHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CommunityServer;

/**
 * The start-up sync against the community server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    private CommunityServer server;

    // The application's SpiceManager binds AppSpiceService when the application starts, so the
    // service is bound the way the system would from the start (the manifest declares it).
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void startServer() throws Exception {
        server = CommunityServer.start(0);
        System.setProperty("community.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("community.host");
        server.stop();
    }

    @Test
    public void refreshDataReplacesTheStoredCategoriesAndCountries() throws Exception {
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new TCategory(9999, "قسم قديم", null, 1)));
        JSONArray categories = get("/categories/index").getJSONArray("category");
        JSONArray countries = get("/countries/index").getJSONArray("country");
        assertTrue(categories.size() > 0 && countries.size() > 0);

        MainApplication app = ApplicationProvider.getApplicationContext();
        app.refreshData();
        waitUntil(() -> RealmHelper.realm.where(TCategory.class).findAll().size() == categories.size()
                && RealmHelper.realm.where(TCountry.class).findAll().size() == countries.size());

        assertNull(RealmHelper.realm.where(TCategory.class).equalTo("pk_id", 9999).findFirst());
        for (int i = 0; i < categories.size(); i++) {
            JSONObject served = categories.getJSONObject(i);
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

    private JSONObject get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
