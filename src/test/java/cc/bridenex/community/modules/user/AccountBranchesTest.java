/*
 * Drives the account screens against the server and checks what each branch leaves on the screen,
 * in the session and on the server. It covers form checks that stop a request and server refusals
 * shown on the matching field. It also covers a banned user kept out, a login reply without a
 * device refused, and a session dropped once the server stops the account. The last tests cover
 * profile and password edits, including an admin editing another user. Users are made on the
 * server first, and only logIn puts one into the app session.
 */
package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import server.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The branches the account jobs rest on: field errors from the form and from the server, a
 * disabled user, and session codes that log the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBranchesTest extends AccountTestBase {

    @Test
    public void registerShowsFormAndServerFieldErrors() throws Exception {
        // The account made first takes both this nickname and this email on the server, so the
        // later submits meet each refusal in turn.
        register("sara@example.com", "سارة", "secret1");
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        RegisterActivity_ register = follow(home, RegisterActivity_.class);

        // An empty form is refused on the device before any request, with the required error on
        // the nickname field.
        register.findViewById(R.id.BTN_register).performClick();
        assertEquals("الحقل مطلوب", register.nicknameField.getError().toString());
        register.nicknameField.setText("سارة");
        register.registerEmailField.setText("sara@example.com");
        register.registerPasswordField.setText("secret1");
        // With every field filled but the repeat differing, the mismatch is caught on the device.
        register.rePasswordField.setText("other");
        register.findViewById(R.id.BTN_register).performClick();
        assertEquals("كلمة المرور غير متطابقة", register.rePasswordField.getError().toString());

        // the server refuses the taken nickname on its field
        register.rePasswordField.setText("secret1");
        register.findViewById(R.id.BTN_register).performClick();
        // Server refusals arrive later, so the test waits for the field error instead of reading
        // it at once.
        waitUntil(() -> register.nicknameField.getError() != null);
        assertEquals("هذا الاسم مستخدم", register.nicknameField.getError().toString());
        // With a free nickname the server's next refusal is the taken email; the earlier nickname
        // error is cleared, and no session is saved.
        register.nicknameField.setText("سارة الثانية");
        register.findViewById(R.id.BTN_register).performClick();
        waitUntil(() -> register.registerEmailField.getError() != null);
        assertEquals("هذا الاميل مسجل من قبل", register.registerEmailField.getError().toString());
        assertNull(register.nicknameField.getError());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void loginShowsFormAndServerFieldErrors() throws Exception {
        HomeActivity_ home = openHome();
        // For a guest the login entry shows a dialog, and its negative button starts
        // RegisterActivity_, which holds the login form.
        menu(home, R.id.nav_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RegisterActivity_ login = follow(home, RegisterActivity_.class);

        // A malformed email is refused on the device before any request.
        login.emailField.setText("not-an-email");
        login.findViewById(R.id.BTN_login).performClick();
        assertEquals("الرجاء ادخال اميل صحيحا", login.emailField.getError().toString());
        login.emailField.setText("nobody@example.com");
        login.passwordField.setText("secret1");
        login.findViewById(R.id.BTN_login).performClick();
        // An email the server does not know is refused on the email field only, and the password
        // field stays clear.
        waitUntil(() -> login.emailField.getError() != null);
        assertEquals("هذا الاميل غير مسجل", login.emailField.getError().toString());
        assertNull(login.passwordField.getError());
    }

    @Test
    public void disabledUserIsRefusedAtLogin() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        // The admin email is marked before that account registers, and its token is then used to
        // ban the first user before the app starts.
        CommunityServer.makeAdmin("admin@example.com");
        Account admin = register("admin@example.com", "المشرفة", "secret1");
        call(admin, "/admin/ban_user", "i_user_id=" + sara.id + "&i_type=1&b_banned=true");
        HomeActivity_ home = openHome();
        menu(home, R.id.nav_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RegisterActivity_ login = follow(home, RegisterActivity_.class);

        login.emailField.setText(sara.email);
        login.passwordField.setText(sara.password);
        // The guest dialog is still the latest one, so it is kept to tell the refusal popup apart
        // from it.
        Dialog guestDialog = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.BTN_login).performClick();
        // Waits for a newer dialog of the appcompat AlertDialog type, whose message view then
        // holds the refusal text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != guestDialog && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView message = popup.findViewById(android.R.id.message);
        assertEquals("هذا المستخدم معطل", message.getText().toString());
        // The refused user is not logged in, and the login screen stays open.
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginReplyWithNoDeviceIsRefused() throws Exception {
        JSONObject user = register("sara@example.com", "سارة", "secret1").json;
        // Emptying user_devices gives a reply with no device, which saveLoginResponse refuses with
        // the NULL_DEVICE toast.
        user.put("user_devices", new JSONArray());
        BaseResponse<TUser> reply = JSON.parseObject("{\"user\":[" + user.toJSONString() + "]}", new TypeReference<BaseResponse<TUser>>() {
        });

        assertFalse(UserSession.saveLoginResponse(reply));
        assertEquals(ErrorHandler.getMessage(ErrorHandler.NULL_DEVICE), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void sessionCodesLogTheUserOut() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        CommunityServer.makeAdmin("admin@example.com");
        Account admin = register("admin@example.com", "المشرفة", "secret1");
        // The app holds a session for the user before the home opens.
        logIn(sara);
        HomeActivity_ home = openHome();
        // the account is stopped while the app holds its token
        call(admin, "/admin/ban_user", "i_user_id=" + sara.id + "&i_type=1&b_banned=true");
        // With a session the same menu entry opens the user's own profile, whose request meets the
        // stopped account.
        menu(home, R.id.nav_login);
        UserProfileActivity_ profile = follow(home, UserProfileActivity_.class);

        // The reply to that request clears the session. The current id then reads 0, the login
        // screen is started and the home menu header shows the guest text.
        waitUntil(() -> !UserSession.isLoggedIn());
        assertEquals(0L, UserSession.currentUserId());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("غير مسجل؟ اضغط للتسجيل", ((TextView) home.findViewById(R.id.menuUserName)).getText().toString());
    }

    @Test
    public void editProfileShowsFieldErrorsAndAsksBeforeLeavingUnsaved() throws Exception {
        // A second user is registered first, so the nickname used below is already taken.
        register("noura@example.com", "نورة", "secret1");
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        EditProfileActivity_ edit = follow(home, EditProfileActivity_.class);

        // status is required before anything is sent
        edit.findViewById(R.id.edit).performClick();
        assertEquals("الحقل مطلوب", edit.otherStatusInput.getError().toString());
        // the server refuses a nickname someone else has, on its field
        edit.otherStatusInput.setText("مرحبا");
        edit.nameInput.setText("نورة");
        edit.findViewById(R.id.edit).performClick();
        waitUntil(() -> edit.nameInput.getError() != null);
        assertEquals("هذا الاسم مستخدم", edit.nameInput.getError().toString());
        // The refusal leaves the nickname stored on the server unchanged.
        assertEquals("سارة", serverUser(sara, sara.id).getString("s_nickname"));
        // a save answered without a body is told as such on the screen
        new ProfileRequestListener(edit).onRequestSuccess(null);
        assertEquals(ErrorHandler.getMessage(ErrorHandler.NULL_RESPONSE), ShadowToast.getTextOfLatestToast());

        // The unsaved edits make back ask first; the editor stays open until the positive button
        // is pressed, and then it finishes.
        edit.findViewById(R.id.back).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(edit.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
    }

    @Test
    public void editProfileAsksBeforeLeavingANewCountryBesideTheStoredStatus() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        // The status is set on the server and the returned user replaces the account's JSON, so
        // logIn stores a session that already has that status.
        sara.json = call(sara, "/users/profile", "s_nickname=" + enc("سارة") + "&s_status=" + enc("سعيدة")).getJSONArray("user").getJSONObject(0);
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        EditProfileActivity_ edit = follow(home, EditProfileActivity_.class);
        // The editor fills its status field from the stored user.
        assertEquals("سعيدة", edit.otherStatusInput.getText().toString());

        // Tapping the country field opens its dialog, and idle lets it show before a country is
        // picked.
        edit.countryInput.performClick();
        idle();
        pickInList(edit.countryDialog, "مصر");
        // Only the country differs from the stored user, yet back still asks before leaving and
        // the editor stays open.
        edit.findViewById(R.id.back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordFromEditProfileKeepsTheDialogOnAWrongOldPassword() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        logIn(sara);
        HomeActivity_ home = openHome();
        menu(home, R.id.menuHeader);
        EditProfileActivity_ edit = follow(home, EditProfileActivity_.class);

        // The change password dialog opens from the editor as the latest dialog.
        edit.findViewById(R.id.editpass).performClick();
        ChangePassDialoge dialog = (ChangePassDialoge) ShadowDialog.getLatestDialog();
        dialog.oldPassword.setText("wrong");
        dialog.newPassword.setText("newSecret2");
        dialog.repassword.setText("newSecret2");
        dialog.okButton.performClick();
        // A wrong current password is refused with a toast; the dialog stays open and the old
        // password still logs in.
        waitUntil(() -> "كلمة المرور الحالية غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(canLogIn(sara.email, "secret1"));

        // Only the old password is corrected, and the new and repeat fields keep their values. On
        // success the dialog closes and the new password works.
        dialog.oldPassword.setText("secret1");
        dialog.okButton.performClick();
        waitUntil(() -> !dialog.isShowing());
        assertTrue(canLogIn(sara.email, "newSecret2"));
    }
    @Test
    public void adminEditsAnotherUsersProfileFromTheirProfile() throws Exception {
        Account sara = register("sara@example.com", "سارة", "secret1");
        CommunityServer.makeAdmin("admin@example.com");
        Account admin = register("admin@example.com", "المشرفة", "secret1");
        // Only the admin is in the app session, and the other user's profile is opened by id.
        logIn(admin);
        HomeActivity_ home = openHome();
        new OtherUserProfileActivity_.IntentBuilder_(home).withUserId(sara.id).start();
        OtherUserProfileActivity_ profile = follow(home, OtherUserProfileActivity_.class);
        waitUntil(() -> "سارة".equals(profile.nicknameView.getText().toString()));
        // The edit button is shown to the admin on another user's profile.
        assertEquals(View.VISIBLE, profile.editButton.getVisibility());

        profile.editButton.performClick();
        EditProfileActivity_ edit = follow(profile, EditProfileActivity_.class);
        assertFalse(edit.isFinishing());
        // The editor opens on the viewed user, not on the session user.
        assertEquals("سارة", edit.nameInput.getText().toString());
        edit.otherStatusInput.setText("عدلتها المشرفة");
        edit.findViewById(R.id.edit).performClick();

        // the profile behind the editor redraws from the saved user
        waitUntil(() -> "عدلتها المشرفة".equals(profile.userStatusView.getText().toString()));
        // The server holds the new status for the edited user, and after the save the session user
        // is still the admin.
        assertEquals("عدلتها المشرفة", serverUser(sara, sara.id).getString("s_status"));
        assertEquals(admin.id, UserSession.currentUserId());
    }
}
