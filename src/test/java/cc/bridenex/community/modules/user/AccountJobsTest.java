/*
 * Drives the account flows end to end under Robolectric with native graphics. Each test either
 * starts as a guest or first seeds users through the server API with register and logIn from the
 * base classes. It then follows the screens the home menu starts, fills their fields and clicks,
 * and waits for the screen to finish or change. Finally it checks UserSession, the server's stored
 * record and the home header. Tests share the process-wide UserSession, the account set on
 * GoogleSignIn, and the latest shadow dialog and toast, so each check reads them right after the
 * action that sets them.
 */
package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.api.ApiConfig;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.customViews.CommentCellView_;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as a user does them, from the community home, against the community server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AccountTestBase {

    /**
     * Clears any account set with setAccountForSignIn, so the next test again starts with no
     * Google account on the device.
     */
    @After
    public void noGoogleAccount() {
        GoogleSignIn.clearAccountForSignIn();
    }

    /**
     * From a guest home, the menu header opens the register screen. The avatar goes through the
     * image sheet and the crop screen before the form is sent. Success is judged three ways: the
     * session, the server accepting the credentials, and the home screen redrawing for a member.
     */
    @Test
    public void registersByEmailWithAnAvatar() throws Exception {
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        RegisterActivity_ register = follow(home, RegisterActivity_.class);
        ViewFlipper pages = register.findViewById(R.id.view_flipper);
        // The flipper must start on the page holding the register button, not on the login page.
        assertTrue(pages.getCurrentView().findViewById(R.id.BTN_register) != null);

        File cropped = pickAndCrop(register, register.findViewById(R.id.IMG_picture), Color.BLUE);
        // The screen keeps the crop's output file as its avatar, compared by path only.
        assertEquals(cropped.getPath(), register.avatarUri.getPath());
        register.nicknameField.setText("ريم");
        register.registerEmailField.setText("reem@example.com");
        register.registerPasswordField.setText("secret1");
        register.rePasswordField.setText("secret1");
        register.findViewById(R.id.BTN_register).performClick();

        // Registration completes asynchronously, and the screen finishing is the signal that it is
        // done.
        waitUntil(register::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        TUser me = UserSession.currentUser();
        assertEquals("ريم", me.getS_nickname());
        assertNotNull(me.getS_avatar());
        // The uploaded avatar is fetched from its URL and its centre pixel must match the picked
        // blue within assertPixel's tolerance.
        assertPixel(me.getImgIcon(), Color.BLUE);
        assertTrue(canLogIn("reem@example.com", "secret1"));
        // the home screen shows the member's pages and name
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("ريم", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
    }

    /**
     * Seeds the account through the API, then logs in from the UI. A wrong password must leave the
     * user a guest and put the server's own message on the password field. The right password must
     * then log in as that account.
     */
    @Test
    public void logsInByEmail() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        HomeActivity_ home = openHome();
        // The login item opens a dialog first; its negative button leads on to the login screen
        // that follow then picks up.
        menu(home, R.id.nav_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RegisterActivity_ login = follow(home, RegisterActivity_.class);
        // Child 0 of the flipper is the login page.
        assertEquals(0, ((ViewFlipper) login.findViewById(R.id.view_flipper)).getDisplayedChild());

        login.emailField.setText(sara.email);
        login.passwordField.setText("wrong");
        login.findViewById(R.id.BTN_login).performClick();
        // Asks the server directly, with the same form the app sends (MD5 of the password), so the
        // expected text comes from the reply's status.errors.s_password.message instead of being
        // written into the test.
        String expected = send(null, "/users/login", "s_email=" + enc(sara.email) + "&s_password=" + md5("wrong"))
                .getJSONObject("status").getJSONObject("errors").getJSONObject("s_password").getString("message");
        // The error is set asynchronously, so the test waits for any error before comparing its
        // text.
        waitUntil(() -> login.passwordField.getError() != null);
        assertEquals(expected, login.passwordField.getError().toString());
        assertFalse(UserSession.isLoggedIn());

        login.passwordField.setText(sara.password);
        login.findViewById(R.id.BTN_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(sara.id, UserSession.currentUserId());
        assertEquals("سارة", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
    }

    /**
     * Taps the Google button twice. With no account set, sign-in fails, the screen stays open and
     * an error toast shows. After an account with an ID token is set, the same tap logs in with
     * the token's name and email.
     */
    @Test
    public void logsInWithGoogle() throws Exception {
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        RegisterActivity_ register = follow(home, RegisterActivity_.class);

        // no Google account on the device: the user stays a guest and is told so
        googleSignIn(register);
        assertEquals("حدث خطأ أثناء التسجيل", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
        assertFalse(register.isFinishing());

        // The expiry is one hour ahead in epoch seconds, so the token is not expired when checked;
        // at 1,700,000,000,000 ms, exp is 1,700,000,000 + 3600 = 1,700,003,600.
        String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"YOUR_WEB_CLIENT_ID.apps.googleusercontent.com\","
                + "\"email\":\"huda@gmail.com\",\"name\":\"هدى\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        GoogleSignIn.setAccountForSignIn("huda@gmail.com", "هدى", jwt(payload));
        googleSignIn(register);

        waitUntil(register::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("هدى", UserSession.currentUser().getS_nickname());
        assertEquals("huda@gmail.com", UserSession.currentUser().getS_email());
    }

    /**
     * The forgot label flips to the reset page. Sending the email returns the flipper to the login
     * page with a toast. The temporary password is then read from the server and must work as a
     * login password.
     */
    @Test
    public void forgotPassword() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        HomeActivity_ home = openHome();
        menu(home, R.id.nav_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RegisterActivity_ login = follow(home, RegisterActivity_.class);
        ViewFlipper pages = login.findViewById(R.id.view_flipper);

        login.findViewById(R.id.Lbl_forget).performClick();
        assertNotNull(pages.getCurrentView().findViewById(R.id.EDT_forget_email));
        login.forgotEmailField.setText(sara.email);
        login.findViewById(R.id.BTN_forget).performClick();

        // The flipper returning to child 0 marks the reset request as done.
        waitUntil(() -> pages.getDisplayedChild() == 0);
        assertEquals("تم ارسال كلمة مرور مؤقتة الى بريدك الالكتروني", ShadowToast.getTextOfLatestToast());
        // The temporary password comes from the server object; it must exist before it is typed
        // into the login page.
        String temporary = server.resetPassword(sara.email);
        assertNotNull(temporary);
        login.emailField.setText(sara.email);
        login.passwordField.setText(temporary);
        login.findViewById(R.id.BTN_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(sara.id, UserSession.currentUserId());
    }

    /**
     * The settings item opens FragmentHolderActivity_, and the change-password dialog is taken as
     * the latest shown dialog. After the dialog closes, the server must accept only the new
     * password.
     */
    @Test
    public void changesPassword() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.nav_setting);
        FragmentHolderActivity_ settings = follow(home, FragmentHolderActivity_.class);

        settings.findViewById(R.id.editpass).performClick();
        ChangePassDialoge dialog = (ChangePassDialoge) ShadowDialog.getLatestDialog();
        dialog.oldPassword.setText("secret1");
        dialog.newPassword.setText("newSecret2");
        dialog.repassword.setText("newSecret2");
        dialog.okButton.performClick();

        // The dialog closing marks the request as done, so the toast is read only after that.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("تم تغيير كلمة المرور", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn(sara.email, "newSecret2"));
        assertFalse(canLogIn(sara.email, "secret1"));
    }

    /**
     * Edits name, status, country, avatar and cover in one save. It then checks the server record,
     * the session user and the home header.
     */
    @Test
    public void editsProfile() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        EditProfileActivity_ edit = follow(home, EditProfileActivity_.class);
        assertEquals("سارة", edit.nameInput.getText().toString());

        edit.nameInput.setText("سارة أحمد");
        edit.otherStatusInput.setText("الحمد لله");
        edit.countryInput.performClick();
        // The country dialog is a dialog fragment, so pending work must run before pickInList can
        // reach its list.
        idle();
        pickInList(edit.countryDialog, "مصر");
        assertEquals("مصر", edit.countryInput.getText().toString());
        pickAndCrop(edit, edit.findViewById(R.id.iconImgBtn), Color.RED);
        pickAndCrop(edit, edit.findViewById(R.id.profileImgBtn), Color.GREEN);
        // Both flags must be set by the crops before saving; their clearing afterwards is how the
        // test knows the uploads finished.
        assertTrue(edit.avatarChanged && edit.coverChanged);
        edit.findViewById(R.id.edit).performClick();

        waitUntil(() -> !edit.avatarChanged && !edit.coverChanged);
        // Reads the user back from the server as sara, so the checks cover what was saved and not
        // what the screen shows.
        JSONObject saved = serverUser(sara, sara.id);
        assertEquals("سارة أحمد", saved.getString("s_nickname"));
        assertEquals("الحمد لله", saved.getString("s_status"));
        assertEquals("مصر", saved.getString("s_nationality_name"));
        // Image fields hold paths that ApiConfig.getImagePath turns into fetchable URLs; the
        // avatar and the cover must each keep their own colour.
        assertPixel(ApiConfig.getImagePath(saved.getString("s_avatar")), Color.RED);
        assertPixel(ApiConfig.getImagePath(saved.getString("s_cover_photo")), Color.GREEN);
        // stored, and the home header follows
        assertEquals("الحمد لله", UserSession.currentUser().getI_status());
        assertEquals("سارة أحمد", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
        // Back must close the screen after the save.
        edit.findViewById(R.id.back).performClick();
        waitUntil(edit::isFinishing);
    }

    /**
     * Covers the activity being recreated while the camera app is in front. The capture result
     * reaches the new instance, which must still start the crop screen.
     */
    @Test
    public void cropsTheCameraPhotoWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        // The edit screen is built from the intent home started, through a controller so that it
        // can be recreated later.
        ActivityController<EditProfileActivity_> screen = Robolectric.buildActivity(EditProfileActivity_.class, shadowOf(home).getNextStartedActivity()).setup();
        // CAMERA is granted up front so the camera entry goes straight to the capture intent.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        screen.get().findViewById(R.id.iconImgBtn).performClick();
        idle();
        imageSheet(screen.get()).getView().findViewById(R.id.cam).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // the system recreates the screen while the camera is in front, then hands back its result
        screen.recreate();
        // The result goes to screen.get(), which is now the recreated instance, with a null data
        // intent; the crop must still be started from it.
        shadowOf(screen.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
    }

    /**
     * Both users add a topic and a comment on sara's topic. Sara also sets a status and a
     * nationality through the API. Her profile must therefore count only her own topic and
     * comment, and list only her topic.
     */
    @Test
    public void showsMyProfileWithCountsAndMyTopics() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account noura = register("noura@example.com", "نورة", "secret1");
        long topic = addTopic(sara, "موضوعي الأول", "موضوعي الأول");
        addTopic(noura, "موضوع نورة", "موضوع نورة");
        addComment(sara, topic, "تعليقي");
        addComment(noura, topic, "تعليق نورة");
        // A nationality id of 1 is what makes the country view visible; the status shows in the
        // nickname view.
        call(sara, "/users/profile", "s_nickname=" + enc("سارة") + "&s_status=" + enc("سعيدة") + "&i_nationality_id=1");
        logIn(sara);
        HomeActivity_ home = openHome();
        // When logged in, the login menu item opens the user's own profile.
        menu(home, R.id.nav_login);
        UserProfileActivity_ profile = follow(home, UserProfileActivity_.class);

        // The counts load asynchronously; the comment count reaching 1 marks the profile as
        // filled.
        waitUntil(() -> "1".equals(profile.TXT_comments_count_view.getText().toString()));
        assertEquals("سارة", profile.TXT_owner_name_view.getText().toString());
        assertEquals("سعيدة", profile.TXT_owner_nickname_view.getText().toString());
        assertEquals("1", profile.TXT_topics_count_view.getText().toString());
        assertEquals(View.VISIBLE, profile.TXT_owner_country_view.getVisibility());
        WebRecyclerView topics = profile.findViewById(R.id.fragContent).findViewById(R.id.recyclerView);
        waitUntil(() -> topics.getData().size() == 1);
        assertEquals("موضوعي الأول", ((TTopic) topics.getData().get(0)).getS_title());
    }

    /**
     * Reaches another user's profile through the avatar on her comment under her topic. The edit
     * button must be hidden. The topics tab and the comments tab must each list her one entry.
     */
    @Test
    public void showsAnotherUsersProfileWithTopicsAndComments() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        Account noura = register("noura@example.com", "نورة", "secret1");
        long topic = addTopic(noura, "موضوع نورة", "موضوع نورة");
        addComment(noura, topic, "تعليق نورة");
        logIn(sara);
        HomeActivity_ home = openHome();
        // a topic opened from the home list; the comment's avatar opens its writer's profile
        new TopicDetailsLastActivity_.IntentBuilder_(home).withMItemId(topic).start();
        TopicDetailsLastActivity_ details = follow(home, TopicDetailsLastActivity_.class);
        View decor = details.getWindow().getDecorView();
        // The comment rows appear only after layout, so commentRow lays the window out again on
        // every poll.
        waitUntil(() -> commentRow(decor, "تعليق نورة") != null);
        commentRow(decor, "تعليق نورة").findViewById(R.id.imggr).performClick();
        OtherUserProfileActivity_ profile = follow(details, OtherUserProfileActivity_.class);

        // The loading view going away marks the profile as loaded.
        waitUntil(() -> profile.loadingView.getVisibility() == View.GONE);
        assertEquals("نورة", profile.nicknameView.getText().toString());
        assertEquals(View.GONE, profile.editButton.getVisibility());
        assertEquals("1", profile.topicCountView.getText().toString());
        assertEquals("1", profile.commentCountView.getText().toString());
        WebRecyclerView topics = profile.findViewById(R.id.fragContent).findViewById(R.id.recyclerView);
        waitUntil(() -> topics.getData().size() == 1);
        assertEquals(topic, ((TTopic) topics.getData().get(0)).getPk_i_id());

        // After idle, R.id.fragContent holds the comments fragment, so it is looked up again
        // rather than reusing the topics list.
        profile.findViewById(R.id.mycomments).performClick();
        idle();
        assertEquals(View.VISIBLE, profile.commentIndicator.getVisibility());
        Fragment comments = profile.getSupportFragmentManager().findFragmentById(R.id.fragContent);
        WebRecyclerView list = comments.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getData().size() == 1);
        assertEquals("تعليق نورة", ((TComment) list.getData().get(0)).s_details);
    }

    @Test
    public void logsOutBackToGuest() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        // A member sees three pages, which is the baseline that logout must change.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The positive button of the confirmation dialog confirms logout.
        menu(home, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(UserSession.isLoggedIn());
        // Logout empties the stored access token.
        assertEquals("", MainApplication.prefs.accessToken().get());
        // A guest sees one page instead of three.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("غير مسجل؟ اضغط للتسجيل", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
        // Logging out must not start any other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The laid-out comment row whose text starts with this text, or null. */
    private static CommentCellView_ commentRow(View root, String textStart) {
        // Measures and lays out the whole tree at its current size, so views added since the last
        // pass get positions; findRow then searches the laid-out tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return findRow(root, textStart);
    }

    /** Taps the Google button and hands the sign-in screen's answer back, as the system does. */
    private static void googleSignIn(RegisterActivity_ register) {
        // The Google button starts the sign-in intent for a result. The result code comes from
        // GoogleSignIn.getSignInResultCode for that intent, and the same intent is passed back as
        // the data.
        register.findViewById(R.id.gmail).performClick();
        Intent signIn = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(signIn, GoogleSignIn.getSignInResultCode(signIn), signIn);
        idle();
    }

    /** An unsigned ID token with this payload. */
    private static String jwt(String payload) {
        // Uses URL-safe Base64 without padding, as JWT segments do. The header names RS256, but
        // the third segment is a fixed string and not a signature over the first two.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /** The served image is of this color in its middle (the crop is a JPEG, so nearly). */
    private static void assertPixel(String url, int color) throws Exception {
        // Compares the centre pixel channel by channel; each of red, green and blue must be within
        // 7 of the expected value. For example, a served 0xFF0004F9 passes for Color.BLUE, with
        // differences of 0, 4 and 6. The failure message is the pixel in hex.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            int pixel = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 8
                    && Math.abs(Color.green(pixel) - Color.green(color)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
        }
    }
}
