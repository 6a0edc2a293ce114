/*
 * Wires the registration screen's views to the inherited fields of RegisterActivity and attaches
 * click handlers for login, registration, password reset, avatar picking and Google sign-in.
 * Creation runs in a fixed order: the intent extra is read, the base onCreate runs, then
 * setContentView fires onViewChanged through this activity's own notifier. onViewChanged finds the
 * views, attaches the handlers and finally calls initViews. Each form handler validates its input
 * on the device and only sends a request when every check passes, by building an ApiParam map and
 * calling a UsersController from ApiClientFactory with a listener bound to this activity.
 * IntentBuilder_ starts the screen with the register flag set.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import account.avatar.UserImageEditDialog;
import account.avatar.UserImageEditFragment;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Utils.FileMimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

/**
 * Subclass that binds the register/login screen: it reads intent extras, finds views once the
 * content view is set, attaches click handlers, then calls initViews().
 */
public final class RegisterActivity_ extends RegisterActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int defaultValue;
    /**
     * Notifier owned by this activity: onCreate registers this activity on it, and every
     * setContentView overload fires it, so each content change reruns onViewChanged.
     */
    private final OnViewChangedNotifier activityNotifier = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; putBean replaces an earlier bean of the same class, and getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    static {
        defaultValue = 0;
    }

    /**
     * Only overwrites showRegister (the register-page flag, sent as "mShowRegister") when
     * the key is present. A missing key, or no extras at all, keeps the current field value, which
     * is the Java default false on first launch.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mShowRegister")) {
                this.showRegister = extras_.getBoolean("mShowRegister");
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    /**
     * Unchecked cast to the type the caller expects: a mismatch surfaces as ClassCastException
     * where the result is used, and an id missing from the layout yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration below attach this listener
        // to it rather than to whatever notifier was current; the previous one is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(activityNotifier);
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        resources_.getStringArray(R.array.take_img_list);
        // Extras are read before super.onCreate so the base class already sees the flag.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView, which fires onViewChanged. Every view
        // field, and so initViews(), becomes available only after this call.
        setContentView(R.layout.user_activity_register);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup here can return null if the layout lacks the id. The wiring below skips views
        // that are null, but the handlers read the input fields assigned here without checks, so
        // each of those fields must exist whenever its button does.
        formFlipper =(ViewFlipper) hasViews.internalFindViewById(R.id.view_flipper);
        emailField =(EditText) hasViews.internalFindViewById(R.id.EDT_email);
        passwordField =(EditText) hasViews.internalFindViewById(R.id.EDT_password);
        loginButton =(TextView) hasViews.internalFindViewById(R.id.BTN_login);
        googleButton =(TextView) hasViews.internalFindViewById(R.id.BTN_google);
        forgotEmailField =(EditText) hasViews.internalFindViewById(R.id.EDT_forget_email);
        nicknameField =(EditText) hasViews.internalFindViewById(R.id.EDT_Reg_nickname);
        registerEmailField =(EditText) hasViews.internalFindViewById(R.id.EDT_Reg_email);
        registerPasswordField =(EditText) hasViews.internalFindViewById(R.id.EDT_Reg_pass);
        rePasswordField =(EditText) hasViews.internalFindViewById(R.id.EDT_Reg_re_pass);
        avatarView =(SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture);
        View forgetLabel = hasViews.internalFindViewById(R.id.Lbl_forget);
        View registerLabel = hasViews.internalFindViewById(R.id.lbl_register);
        View backToLogin = hasViews.internalFindViewById(R.id.backToLogin);
        View registerButton = hasViews.internalFindViewById(R.id.BTN_register);
        View backFromForgot = hasViews.internalFindViewById(R.id.lbl_forget_back);
        View sendForgotPass = hasViews.internalFindViewById(R.id.BTN_forget);
        View googleSignIn = hasViews.internalFindViewById(R.id.gmail);
        View goToLoginView = hasViews.internalFindViewById(R.id.goLogin);
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Errors from a previous attempt are cleared, then the first failing check
                    // sets an error and stops; only a fully valid form reaches the network.
                    final String email = emailField.getText().toString();
                    final String pass = passwordField.getText().toString();

                    emailField.setError(null);
                    passwordField.setError(null);

                    //validate the form
                    if (TextUtils.isEmpty(email.trim())) {
                        emailField.setError("حقل الاميل مطلوب");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        emailField.setError("الرجاء ادخال اميل صحيحا");
                    } else if (TextUtils.isEmpty(pass)) {
                        // The password is not trimmed, so a password made only of spaces passes
                        // this check.
                        passwordField.setError("الحقل مطلوب");
                    } else {
                        // The parameter map gets pnsToken, pnsType, the email, the password
                        // through userMD5Password and UDID; EmailLoginListener, bound to this
                        // activity, receives the outcome.
                        UsersController userService = ApiClientFactory.create(UsersController.class);

                        userService.login(getSpiceManager(),
                                ApiParam.Builder()
                                        .pnsToken()
                                        .pnsType()
                                        .userEmail(email)
                                        .userMD5Password(pass)
                                        .UDID()
                                        .getParams(),
                                new EmailLoginListener(RegisterActivity_.this));
                    }
                }
            });
        }
        if (forgetLabel!= null) {
            forgetLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterClick();
                }
            });
        }
        if (registerLabel!= null) {
            registerLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onForgotPasswordClick();
                }
            });
        }
        if (backToLogin!= null) {
            backToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackFromRegisterClick();
                }
            });
        }
        if (registerButton!= null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Email and nickname are trimmed before they are checked and sent, but both
                    // password fields are compared and sent exactly as typed, so "abc1" and "abc1
                    // " do not match.
                    String email = registerEmailField.getText().toString().trim();
                    String nickname = nicknameField.getText().toString().trim();
                    String password = registerPasswordField.getText().toString();
                    String passwordConfirm = rePasswordField.getText().toString();

                    registerEmailField.setError(null);
                    nicknameField.setError(null);
                    registerPasswordField.setError(null);
                    rePasswordField.setError(null);

                    // Checks run in the form's order and stop at the first failure. For example,
                    // nickname "Sam" with email "sam@" passes the nickname check and gets the
                    // format error on the email field, which also takes focus.
                    if (TextUtils.isEmpty(nickname)) {
                        nicknameField.setError("الحقل مطلوب");
                        nicknameField.requestFocus();

                    } else if (TextUtils.isEmpty(email)) {
                        registerEmailField.setError("الحقل مطلوب");

                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        registerEmailField.setError("الرجاء ادخال اميل صحيحا");
                        registerEmailField.requestFocus();

                    } else if (TextUtils.isEmpty(password)) {
                        registerPasswordField.setError("الحقل مطلوب");
                        registerPasswordField.requestFocus();

                    } else if (TextUtils.isEmpty(passwordConfirm)) {
                        rePasswordField.setError("الحقل مطلوب");
                        rePasswordField.requestFocus();

                    } else if (!password.equals(passwordConfirm)) {
                        rePasswordField.setError("كلمة المرور غير متطابقة");
                        rePasswordField.requestFocus();

                    } else {
                        // The avatar is optional. With no avatarUri the map gets a null avatar;
                        // otherwise the MIME type comes from the URI string and the file from the
                        // URI's path.
                        TypedFile avatarFile = null;
                        if (avatarUri != null) {
                            avatarFile = new TypedFile(FileMimeUtils.getMimeType(avatarUri.toString()), new File(avatarUri.getPath()));
                        }

                        new LinkedHashMap<>();
                        Map<String, Object> values = ApiParam.Builder()
                                .userEmail(email)
                                .userNickNAme(nickname)
                                .userPassword(password)
                                .userAvatar(avatarFile)
                                .UDID()
                                .pnsType()
                                .pnsToken()
                                .getParams();

                        UsersController userService = ApiClientFactory.create(UsersController.class);
                        // RegisterListener, bound to this activity, receives the outcome of the
                        // request.
                        userService.registerUser(getSpiceManager(), values, new RegisterListener(RegisterActivity_.this));
                    }
                }
            });
        }
        if (avatarView!= null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the image editor with circle cropping and the current avatarUri as its
                    // starting image; RegisterAvatarPickListener, bound to this activity, receives
                    // the result.
                    UserImageEditDialog dialog = new UserImageEditFragment.UserImageEditFragmentBuilder().build();
                    dialog.setCircleCrop(true);
                    dialog.setImageUri(avatarUri);
                    dialog.setListener(new RegisterAvatarPickListener(RegisterActivity_.this));
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }
        if (backFromForgot!= null) {
            backFromForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackFromForgotClick();
                }
            });
        }
        if (sendForgotPass!= null) {
            sendForgotPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String email = forgotEmailField.getText().toString().trim();

                    forgotEmailField.setError(null);
                    //validate the form
                    if (TextUtils.isEmpty(email)) {
                        forgotEmailField.setError("الحقل مطلوب");

                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        forgotEmailField.setError("الرجاء ادخال اميل صحيحا");

                    } else {
                        UsersController userService = ApiClientFactory.create(UsersController.class);
                        // Only the email goes into this request; ForgotPasswordListener handles
                        // the reply.
                        userService.forgetPass(getSpiceManager(),
                                ApiParam.Builder()
                                        .userEmail(email)
                                        .getParams(),
                                new ForgotPasswordListener(RegisterActivity_.this)
                        );
                    }
                }
            });
        }
        // The local view named googleSignIn shadows the inherited field of the same name, which is
        // why the handler reaches the field through RegisterActivity_.this.
        if (googleSignIn!= null) {
            googleSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The helper is dereferenced here with no check, so it must be set before the
                    // user can tap.
                    RegisterActivity_.this.googleSignIn.launchSignIn();
                }
            });
        }
        if (goToLoginView!= null) {
            goToLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginTabClick();
                }
            });
        }
        // Called last so that every view field and click handler is in place before initViews
        // runs.
        initViews();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each overload calls the base method first so the new views exist, then notifies, so
     * onViewChanged always searches the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates the flag, subject to the same key-present rule as at
        // creation.
        readExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityNotifier.notifyViewChanged(this);
    }

    /**
     * Builds the launch intent for this activity; showRegister stores the flag under the same key
     * that readExtras reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_ showRegister(boolean mShowRegister) {
            return super.extra("mShowRegister", mShowRegister);
        }

        /**
         * Only an Activity context is given the request code. Any other context starts the
         * activity with a plain startActivity, and the request code is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

    }

}
