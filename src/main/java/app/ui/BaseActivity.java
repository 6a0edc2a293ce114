/*
 * Abstract base for activities that sets up shared lifecycle plumbing: onCreate may start a
 * RoboSpice SpiceManager, registers with the event bus and prepares a non-cancelable progress
 * dialog, and onDestroy undoes these. Subclasses decide through usesSpiceService whether network
 * calls are possible; getSpiceManager, and so toggleTopic and disableUser, throw when it returns
 * false. The moderation flow runs from showBanDialog through BanChoiceCallback, and
 * DurationInputCallback for timed bans. These fill a shared map and call disableUser, which saves
 * the returned user to Realm and posts UserEnabledEvent. Nickname lookups go through a
 * per-instance cache in front of Realm.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.ProfileRelatedUpdateEvent;
import cc.bridenex.community.modules.app.TopicEnabledEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.CloseScreenEvent;
import cc.bridenex.community.modules.app.TopicChangedEvent;
import cc.bridenex.rosycalc.R;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.util.AppUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created and started in onCreate only when usesSpiceService() returns true; otherwise it
     * stays null and getSpiceManager throws.
     */
    protected SpiceManager spiceManager;
    /**
     * Built once in onCreate; showProgress and hideProgress check it for null, so they do nothing
     * if called before onCreate has run.
     */
    ProgressDialog progressDialog;
    /**
     * Maps user id to nickname for getNickname; only users found in Realm are put here, and this
     * class removes no entries, so each stays for the life of the activity.
     */
    protected Map<Long, String> nicknameCache = new HashMap<>();

    /**
     * Closes this activity when a CloseScreenEvent is received.
     **/
    @Subscribe()
    public void closeEvent(CloseScreenEvent event) {
        // Dismissing the dialog first keeps a showing progress dialog from outliving the finished
        // activity.
        hideProgress();
        this.finish();
    }

    @AfterViews
    protected void initViews() {
        // AndroidAnnotations calls initViews after view injection; subclasses override the
        // onInitViews hook instead of this annotated method.
        onInitViews();
    }

    public void showBanDialog(final long user_id) {
        // A fresh map per dialog collects the request fields; BanChoiceCallback and, for timed
        // bans, DurationInputCallback write into it before passing it to disableUser.
        final Map map = new HashMap();
        // Index -1 opens the list with no item preselected; BanChoiceCallback treats a negative
        // position as no choice.
        new MaterialDialog.Builder(this)
                .title("أختر نوع الحظر")
                .items(R.array.user_ban_type)
                .itemsCallbackSingleChoice(-1, new BanChoiceCallback(this, map, user_id))
                .itemsGravity(GravityEnum.END)
                .positiveText("موافق")
                .negativeText("الغاء")
                .show();
    }

    /**
     * Sends the inverse of enabled to the server. On success it removes the local TTopic row and
     * posts TopicEnabledEvent with the new state.
     */
    public void toggleTopic(final long topic_id, final boolean enabled) {
        TopicController topicController = ApiClientFactory.create(TopicController.class);
        // The request is tagged with a key derived from the topic id; the params send iId as the
        // id's decimal string and enable as the negation of the current state, e.g. topic 42
        // currently enabled gives iId "42" and enable false.
        topicController.editTopic(getSpiceManager(), AppUtils.concat("ITEM", topic_id), new ApiParam.Builder()
                        .iId(topic_id + "")
                        .enable(!enabled)
                        .getParams()
                , new BaseRequestListener() {
                    @Override
                    public void onRequestStart() {
                        // Any exception from showing or hiding the dialog is only printed, so it
                        // does not escape the request callback.
                        try {
                            showProgress("جاري طلب الحذف..");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFinish() {
                        try {
                            hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        // The two change events are posted before the Realm work, so listeners
                        // hear about the change even when the local delete or the
                        // TopicEnabledEvent does not happen.
                        if (BaseResponse.checkResponse(baseResponse, true, BaseActivity.this)) {
                            new TopicChangedEvent().post();
                            new ProfileRelatedUpdateEvent().post();
                            try {
                                // findFirst returns null when the topic is not stored locally. The
                                // exception is caught, and TopicEnabledEvent is then not posted.
                                RealmHelper.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm
                                                .where(TTopic.class)
                                                .equalTo("pk_i_id", topic_id)
                                                .findFirst()
                                                .deleteFromRealm();
                                    }
                                });
                                // Carries the new state, which is the negation of the enabled
                                // argument.
                                new TopicEnabledEvent(topic_id, !enabled).post();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Sends a ban or unban built from the map. On success it saves the returned user to Realm and
     * posts UserEnabledEvent with the user's enabled flag.
     */
    public void disableUser(final Map<String, Object> map) {
        // Progress is shown before the request is made, unlike toggleTopic, which shows it from
        // onRequestStart; onRequestFinish below hides it.
        showProgress("جاري الارسال...");
        AdminController adminController = ApiClientFactory.create(AdminController.class);
        adminController.disUser(getSpiceManager(), map, new BaseRequestListener() {
            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse baseResponse = (BaseResponse) o;
                try {
                    if (BaseResponse.checkResponse(baseResponse, true, BaseActivity.this)) {
                        // Only the first object of the response is used and cast to TUser; any
                        // exception in this block, such as an empty list or another type, is
                        // printed and skips both the save and the event.
                        final TUser user = (TUser) baseResponse.getObjects().get(0);
                        // The user is written to Realm before the event is posted, so subscribers
                        // that read Realm on UserEnabledEvent see the saved state.
                        RealmHelper.executeTransaction(new UserSaveTransaction(this, user));
                        if (user != null)
                            EventBus.getDefault().post(new UserEnabledEvent(user.getPk_i_id(), user.isB_enabled()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // Failures go to the shared ErrorHandler with no extra context.
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestFinish() {
                try {
                    hideProgress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides whether onCreate starts a SpiceManager; subclasses that send requests through
     * getSpiceManager must return true.
     */
    public abstract boolean usesSpiceService();

    /**
     * False makes the window go without a title bar. Activities that show a title keep the default.
     */
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Given to the dialogs this activity opens (e.g. the comment editor): when such a dialog
     * closes, the soft keyboard it opened is hidden.
     */
    public DialogInterface.OnDismissListener getDialogListener() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Either lookup may return null; then nothing is hidden.
                if (imm != null && getWindow() != null)
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        };
    }

    public SpiceManager getSpiceManager() {
        // Throws rather than returning null when the activity did not opt in, so misuse fails at
        // the call site.
        if (usesSpiceService()) return spiceManager;
        else
            throw new RuntimeException("You called get spiceManager() without set spiceService class!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature must run before any content is set, which is why it comes
        // right after super.onCreate and before the onAfterCreate hook.
        if (!hasToolbar()) supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (usesSpiceService()) {
            spiceManager = new SpiceManager(AppSpiceService.class);
            spiceManager.start(this);
        }
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);

        //----------------------Initial the progress dialog------------------------------------
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it; it closes only through hideProgress.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("");
        progressDialog.setMessage("");
        //----------------------Initial the progress dialog------------------------------------

        onAfterCreate();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        hideProgress();
        EventBusHelper.unregister(this);

        try {
            // shouldStop is called only on a manager that exists and was started; exceptions while
            // stopping are printed so super.onDestroy still runs.
            if (spiceManager != null && spiceManager.isStarted()) {
                spiceManager.shouldStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public String getNickname(long user_id) {
        // Ids of zero or below return an empty string without touching the cache or Realm.
        if (user_id <= 0) return "";
        if (nicknameCache.containsKey(user_id)) {
            return nicknameCache.get(user_id);
        } else {
            try {
                // On a cache miss the shared RealmHelper.realm instance is queried by primary key.
                // A user not found is not cached and is looked up again on the next call. A user
                // not found, or any exception, yields an empty string.
                TUser user = RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", user_id).findFirst();
                if (user != null) {
                    nicknameCache.put(user.getPk_i_id(), user.getS_nickname());
                    return user.getS_nickname();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showProgress(String message) {
        // A dialog that is already showing keeps its current message; the new message is applied
        // only when the dialog is opened.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Defined onInitViews() to call after {@link this#initViews()}.
     */
    protected void onInitViews() {
    }

    /**
     * Defined onAfterCreate() to call after {@link this#onCreate(Bundle)}.
     */
    protected void onAfterCreate() {
    }

}
