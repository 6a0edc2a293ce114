package cc.bridenex.community.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CommunityServer;

/**
 * How the app's callers read the status of a reply from the community server stand-in on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusTest {

    private CommunityServer server;

    // SpiceManagers bind AppSpiceService (declared in the manifest) as the system would.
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
    public void fieldErrorOfAFailedReplyIsShownOnItsField() throws Exception {
        String expected = JSON.parseObject(post("/users/forget_password", "s_email=nobody%40example.com"))
                .getJSONObject("status").getJSONObject("errors").getJSONObject("s_email").getString("message");

        RegisterActivity_ activity = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        EditText email = activity.findViewById(R.id.EDT_forget_email);
        email.setText("nobody@example.com");
        activity.findViewById(R.id.BTN_forget).performClick();
        waitUntil(() -> email.getError() != null);

        assertEquals(expected, email.getError().toString());
    }

    @Test
    public void invalidSessionLogsTheUserOut() throws Exception {
        MainApplication.prefs.userId().put(7L);
        MainApplication.prefs.accessToken().put("token-the-server-does-not-know");
        assertTrue(UserSession.isLoggedIn());

        RegisterActivity_ activity = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        activity.toggleTopic(1, true);
        waitUntil(() -> !UserSession.isLoggedIn());

        assertEquals(0L, (long) MainApplication.prefs.userId().get());
        assertEquals("", MainApplication.prefs.accessToken().get());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/v1" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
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
