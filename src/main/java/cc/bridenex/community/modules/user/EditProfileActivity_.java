/*
 * An EditProfileActivity subclass that reads the launch extras, binds the edit-profile views and
 * wires their clicks. The main click turns the form into a profile-update request. onCreate
 * registers the activity on its notifier and loads extras before super.onCreate, then sets the
 * layout. Every setContentView overload fires the notifier, which runs onViewChanged to find
 * views, attach listeners and finally call initViews. The save click gathers nickname, status,
 * country and the avatar and cover choices into an ApiParam builder and sends them without
 * blocking. IntentBuilder_ lets callers pass the user id and the local flag under the keys that
 * loadExtras reads.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import account.avatar.UserImageEditDialog;
import account.avatar.UserImageEditFragment;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.modules.home.ChangePassListener;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.mellevia.Helpers.ApiClientFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;

import retrofit.mime.TypedFile;

public final class EditProfileActivity_
    extends EditProfileActivity
    implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    public final static int DEFAULT_INT = 0;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Holds bean instances keyed by class. getBean returns null for a class that was never put,
     * and because the cast is unchecked, a wrong type fails only at the caller.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beanMap.get(beanClass));
    }

    /**
     * The keys read here must match those written by IntentBuilder_. A missing key leaves the
     * field at its prior value rather than resetting it.
     */
    private void loadExtras() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserId")) {
                userId = extras_.getLong("mUserId");
            }
            // The "local" extra is stored as isCurrentUser.
            if (extras_.containsKey("local")) {
                isCurrentUser = extras_.getBoolean("local");
            }
        }
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in so the static registration adds this activity to
        // onViewChangedNotifier_. loadExtras runs before super.onCreate, so userId and
        // isCurrentUser are already set while the parent's onCreate runs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before the layout is set, because setContentView fires
        // onViewChangedNotifier_ directly.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.user_edit_profile);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload fires the notifier again. Every call therefore repeats the
        // view lookup, re-attaches the listeners and calls initViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent has its extras loaded right away, but the views are not rebound.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Looks up every view, attaches click handlers only to the views that exist, and calls
     * initViews last, so that it sees every field already assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        coverView = hasViews.internalFindViewById(R.id.bg);
        avatarView = hasViews.internalFindViewById(R.id.avatar);
        countryView = hasViews.internalFindViewById(R.id.userCountry);
        editPasswordView = hasViews.internalFindViewById(R.id.editpass);
        nameView = hasViews.internalFindViewById(R.id.user_name);
        statusSpinnerView = hasViews.internalFindViewById(R.id.statusSpinner);
        statusView = hasViews.internalFindViewById(R.id.userStatus);
        emailInput = hasViews.internalFindViewById(R.id.EDT_email);
        nameInput = hasViews.internalFindViewById(R.id.EDT_Name);
        countryInput = hasViews.internalFindViewById(R.id.EDT_counry);
        otherStatusInput = hasViews.internalFindViewById(R.id.EDT_other_status);
        statusInputView = hasViews.internalFindViewById(R.id.statusInput);
        View iconImgBtnView = hasViews.internalFindViewById(R.id.iconImgBtn);
        View profileImgBtnView = hasViews.internalFindViewById(R.id.profileImgBtn);
        View editView = hasViews.internalFindViewById(R.id.edit);
        View backView = hasViews.internalFindViewById(R.id.back);
        if (countryInput!= null) {
            countryInput.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    EditProfileActivity_ activity = EditProfileActivity_.this;
                    AnalyticsLogger.logEditProfileClick("Country");
                    // The country picker dialog is shown under the "COUNTRY_PICKER" tag through
                    // the support fragment manager.
                    activity.countryDialog.show(activity.getSupportFragmentManager(), "COUNTRY_PICKER");
                }

            }
            );
        }
        if (iconImgBtnView!= null) {
            iconImgBtnView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    EditProfileActivity_ activity = EditProfileActivity_.this;
                    AnalyticsLogger.logEditProfileClick("AvatarImg");
                    UserImageEditDialog dialog = new UserImageEditFragment.UserImageEditFragmentBuilder().build();
                    // Only the avatar dialog crops to a circle. The cover dialog keeps the default
                    // 4:3 crop.
                    dialog.setCircleCrop(true);
                    // The dialog opens on the current avatar Uri, and AvatarPickListener receives
                    // whatever the user picks.
                    dialog.setImageUri(activity.avatarUri);
                    dialog.setListener(new AvatarPickListener(activity));
                    dialog.show(activity.getSupportFragmentManager(), "");
                }

            }
            );
        }
        if (profileImgBtnView!= null) {
            profileImgBtnView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    EditProfileActivity_ activity = EditProfileActivity_.this;
                    AnalyticsLogger.logEditProfileClick("ProfileImg");
                    UserImageEditDialog dialog = new UserImageEditFragment.UserImageEditFragmentBuilder().build();
                    // The cover dialog opens on the current cover Uri and reports to
                    // CoverPickListener.
                    dialog.setImageUri(activity.coverUri);
                    dialog.setListener(new CoverPickListener(activity));
                    dialog.show(activity.getSupportFragmentManager(), "");
                }

            }
            );
        }
        if (editView!= null) {
            editView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    EditProfileActivity_ activity = EditProfileActivity_.this;
                    AnalyticsLogger.logEditProfileClick("SaveBtn");
                    // Only the nickname is trimmed. A nickname of spaces becomes empty and fails
                    // the check, while a status made only of spaces still passes.
                    String nickname = activity.nameInput.getText().toString().trim();
                    // The email is read from the loaded user object, not from emailInput.
                    String email = activity.user.getS_email();
                    String status = activity.otherStatusInput.getText().toString();
                    TypedFile coverFile = null;
                    // Old errors are cleared first, so after this click only the field that
                    // currently fails is marked.
                    activity.nameInput.setError(null);
                    activity.otherStatusInput.setError(null);
                    // "clear" asks the server to remove the image; empty keeps it
                    String clearCover = "clear";
                    TypedFile avatarFile;
                    String clearAvatar;
                    Uri avatarUri = activity.avatarUri;
                    if (avatarUri != null) {
                        if (!avatarUri.toString().startsWith("http")) {
                            // When no MIME type is found, the TypedFile is built with a null type.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(activity.avatarUri.toString());
                            avatarFile = new TypedFile(extension != null
                                    ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null,
                                    new File(activity.avatarUri.getPath()));
                        } else {
                            avatarFile = null;
                        }
                        clearAvatar = "";
                    } else {
                        avatarFile = null;
                        clearAvatar = "clear";
                    }
                    // The cover follows the same rules as the avatar, except that clearCover
                    // starts as "clear" and is emptied for any non-null Uri.
                    Uri coverUri = activity.coverUri;
                    if (coverUri != null) {
                        if (!coverUri.toString().startsWith("http")) {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(activity.coverUri.toString());
                            coverFile = new TypedFile(extension != null
                                    ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null,
                                    new File(activity.coverUri.getPath()));
                        }
                        clearCover = "";
                    }
                    // Checks run in order: nickname first, then status. At most one error is shown
                    // per click, and no request is sent unless both fields pass.
                    if (TextUtils.isEmpty(nickname)) {
                        activity.nameInput.setError("الحقل مطلوب");
                    } else if (TextUtils.isEmpty(status)) {
                        activity.otherStatusInput.setError("الحقل مطلوب");
                    } else {
                        new ApiParam();
                        ApiParam.Builder builder = ApiParam.Builder();
                        builder.userNickNAme(nickname).userEmail(email).UDID().pnsType().userID(activity.user.getPk_i_id())
                                .userStatus(status);
                        // A countryId of zero or less means no country was chosen, so the country
                        // is cleared on the server.
                        if (activity.countryId <= 0L) {
                            builder.clearCountry();
                        } else {
                            builder.userCountry("" + activity.countryId);
                        }
                        if (avatarFile != null) {
                            builder.userAvatar(avatarFile);
                        }
                        // A clear flag is added only when the matching image Uri was null.
                        if (!TextUtils.isEmpty(clearAvatar)) {
                            builder.clearAvatar(clearAvatar);
                        }
                        if (!TextUtils.isEmpty(clearCover)) {
                            builder.clearCover(clearCover);
                        }
                        if (coverFile != null) {
                            builder.userCoverImg(coverFile);
                        }
                        // The result is delivered to ProfileRequestListener, and the click returns
                        // without waiting for it.
                        ApiClientFactory.create(UsersController.class)
                                .updatePRofile(activity.getSpiceManager(), builder.getParams(), new ProfileRequestListener(activity));
                    }
                }

            }
            );
        }
        if (backView!= null) {
            backView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The back view calls confirmExit instead of finishing the activity directly.
                    EditProfileActivity_.this.confirmExit();
                }

            }
            );
        }
        if (editPasswordView!= null) {
            editPasswordView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    EditProfileActivity_ activity = EditProfileActivity_.this;
                    AnalyticsLogger.logEditProfileClick("EditPass");
                    // The listener is attached before show, so it is already in place when the
                    // dialog appears.
                    ChangePassDialoge dialog = new ChangePassDialoge(activity);
                    dialog.listener = new ChangePassListener(activity, dialog);
                    dialog.show();
                }

            }
            );
        }
        // initViews runs after every field and listener above has been set.
        initViews();
    }

    /**
     * Builds the launch intent for this activity, using the same extra keys that loadExtras reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditProfileActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, EditProfileActivity_.class);
        }

        public EditProfileActivity_.IntentBuilder_ withLocal(boolean local) {
            return super.extra("local", local);
        }

        public EditProfileActivity_.IntentBuilder_ withUserId(long userId) {
            return super.extra("mUserId", userId);
        }

        /**
         * From an Activity context, the intent is started for a result through ActivityCompat with
         * lastOptions. From any other context, it is started plainly and requestCode is not used.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (context instanceof android.app.Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
