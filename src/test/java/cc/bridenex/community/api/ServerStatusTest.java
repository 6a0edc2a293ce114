/*
 * Tests how the app reads the status object of a server reply. A field error is shown on its
 * EditText, and an unknown token ends the session. A status with no code is read by its success
 * flag, and the default host is used when community.host is unset.
 */
package cc.bridenex.community.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cc.bridenex.community.CommunityTestBase;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How the app's callers read the status of a reply from the community server stand-in on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusTest extends CommunityTestBase {

    @Test
    public void fieldErrorOfAFailedReplyIsShownOnItsField() throws Exception {
        // The expected text is read from the server's own failed reply, so the test follows the
        // server's wording; send is used because call would assert success.
        String expected = send(null, "/users/forget_password", "s_email=nobody%40example.com")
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
        // A user id and a token the fresh server has never issued make the app look logged in
        // while its authorised requests fail.
        MainApplication.prefs.userId().put(7L);
        MainApplication.prefs.accessToken().put("token-the-server-does-not-know");
        assertTrue(UserSession.isLoggedIn());

        RegisterActivity_ activity = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        // toggleTopic sends a request with the bad token; the logout happens when the reply is
        // handled, hence the wait.
        activity.toggleTopic(1, true);
        waitUntil(() -> !UserSession.isLoggedIn());

        // Logging out resets the id to 0 and the token to an empty string, and starts
        // RegisterActivity_ from this activity.
        assertEquals(0L, (long) MainApplication.prefs.userId().get());
        assertEquals("", MainApplication.prefs.accessToken().get());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStatusWithoutACodeIsReadByItsSuccessFlag() {
        // With no "code" in the status, checkResponse returns the success flag itself: true for
        // true, false for false.
        assertTrue(BaseResponse.checkResponse(JSON.parseObject("{\"status\":{\"success\":true}}", BaseResponse.class), true, null));
        assertFalse(BaseResponse.checkResponse(JSON.parseObject("{\"status\":{\"success\":false}}", BaseResponse.class), true, null));
    }

    @Test
    public void theDefaultServerIsReachedOverHttps() {
        // Clearing the property makes ApiConfig use its built-in host; stopServer clears it again,
        // which has no further effect.
        System.clearProperty("community.host");
        assertTrue(new ApiConfig().getUrlPath().startsWith("https://"));
        assertTrue(ApiConfig.getImagePath("a.png").startsWith("https://"));
    }
}
