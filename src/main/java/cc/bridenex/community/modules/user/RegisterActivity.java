/*
 * Hosts login, forgot-password and registration as pages of one ViewFlipper, plus Google sign-in.
 * showPage picks a page and, for pages 1 and 2, sets its slide animations; the back handlers set
 * reversed animations first and then show the login page. The listener classes in this package
 * reach into the package-private form fields to set errors, and call finish or
 * onBackFromForgotClick. Google sign-in is initialized in onAfterCreate and completed through
 * onActivityResult, and its token feeds a provider login request.
 */
package cc.bridenex.community.modules.user;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.util.AppUtils;
import app.ui.BaseActivity;

import account.avatar.GoogleSignInHelper;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClientFactory;

import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_activity_register)
public class RegisterActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;

    public RegisterActivity() {
    }

    @ViewById(R.id.view_flipper)
    ViewFlipper formFlipper;
    /**
     * EmailLoginListener sets server errors on this field and passwordField.
     */
    @ViewById(R.id.EDT_email)
    EditText emailField;
    @ViewById(R.id.EDT_password)
    EditText passwordField;
    @ViewById(R.id.BTN_login)
    TextView loginButton;
    @ViewById(R.id.BTN_google)
    TextView googleButton;
    /**
     * Target of ForgotPasswordListener's s_email error.
     */
    @ViewById(R.id.EDT_forget_email)
    EditText forgotEmailField;
    @Extra
    boolean showRegister;
    /**
     * The three register fields receive RegisterListener's nickname, email and password errors.
     */
    @ViewById(R.id.EDT_Reg_nickname)
    EditText nicknameField;
    @ViewById(R.id.EDT_Reg_email)
    EditText registerEmailField;
    @ViewById(R.id.EDT_Reg_pass)
    EditText registerPasswordField;
    @ViewById(R.id.EDT_Reg_re_pass)
    EditText rePasswordField;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView avatarView;
    /**
     * Created with the activity; initialize in onAfterCreate gives it the sign-in callback.
     */
    GoogleSignInHelper googleSignIn = new GoogleSignInHelper();
    Uri avatarUri;

    /**
     * Page index is the ViewFlipper child: 0 login, 1 forgot password, 2 register (each back
     * handler reverses its page's entry animation; RegisterActivity_ wires the forgot label to
     * onRegisterClick and the register label to onForgotPasswordClick). Only pages 1 and 2 set
     * animations. Page 0 reuses whatever was set last, so callers set animations before showing it.
     */
    private void showPage(int page) {
        switch (page) {

            case 1:
                formFlipper.setInAnimation(this, R.anim.slide_in_right);
                formFlipper.setOutAnimation(this, R.anim.slide_out_left);

                break;

            case 2:
                formFlipper.setInAnimation(this, R.anim.slide_in_left);
                formFlipper.setOutAnimation(this, R.anim.slide_out_right);

                break;
        }
        // Any other page value skips the switch and keeps the current animations.
        formFlipper.setDisplayedChild(page);
    }

    @Click(R.id.BTN_forget_pass)
    protected void onForgotPasswordClick() {
        showPage(2);
    }

    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failure in the base handling is printed, so the Google result below is still handled.
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only request code 9001 is forwarded to the sign-in helper, whatever the resultCode.
        if (requestCode == 9001) {
            googleSignIn.handleSignInResult(data);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Hides any progress dialog still showing before the activity goes; a failure here is
            // ignored.
            hideProgress();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    static final int PAGE_LOGIN = 0;

    @Override
    protected void onInitViews() {
        // The extra (sent as "mShowRegister") opens the screen directly on the register page.
        if (showRegister) {
            showPage(2);
        }
        avatarView.setImageResource(R.mipmap.ic_add_img);

    }

    @Override
    protected void onAfterCreate() {
        AppUtils.logEvent("open", "Register", "event_screen");
        googleSignIn.initialize(this, new GoogleSignInHelper.SignInCallback() {
            @Override
            public void onSuccess(String token) {
                // Builds the provider login parameters from the Google token plus device and push
                // values. ProviderLoginListener reports errors keyed by these same parameters.
                Map<String, Object> params = ApiParam.Builder()
                        .googleProvider()
                        .token(token)
                        .UDID()
                        .pnsType()
                        .pnsToken()
                        .getParams();
                ApiClientFactory.create(UsersController.class).loginWithProvider(getSpiceManager(), params, new ProviderLoginListener(RegisterActivity.this));
            }
        });
    }
    @Click(R.id.BTN_register)
    protected void onRegisterClick() {
        showPage(1);
    }
    @Click(R.id.btn_back)
    protected void onBackFromRegisterClick() {
        // The reverse of the register page's entry. showPage(0) sets no animation of its own.
        formFlipper.setInAnimation(this, R.anim.slide_in_right);
        formFlipper.setOutAnimation(this, R.anim.slide_out_left);

        showPage(PAGE_LOGIN);
    }

    @Click(R.id.BTN_fake_login)
    public void onLoginTabClick() {
        showPage(PAGE_LOGIN);
    }

    @Click(R.id.btn_back_2)
    protected void onBackFromForgotClick() {
        formFlipper.setInAnimation(this, R.anim.slide_in_left);
        formFlipper.setOutAnimation(this, R.anim.slide_out_right);
        showPage(PAGE_LOGIN);
    }

}
