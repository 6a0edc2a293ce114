/*
 * Static helpers for the login session, which lives in app preferences as a user id and an access
 * token, plus the user row in Realm. saveLoginResponse checks a login reply and stores the user,
 * token and id. It then clears local favorite and following marks and notifications, and
 * subscribes to push topics. logout unsubscribes, resets the id and token, and posts an event.
 * refreshCurrentUser and uploadPushToken call the server, starting their own SpiceManager and
 * stopping it later when none is passed in.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.TUserDevice;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.NewNotificationsEvent;
import cc.bridenex.community.modules.app.NotificationCountChangedEvent;
import cc.bridenex.community.modules.app.LoggedOutEvent;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.util.AppUtils;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class UserSession {
    public static long currentUserId() {
        // Returns the stored id, which is 0 after logout.
        return MainApplication.prefs.userId().get();
    }

    /**
     * Returns an unmanaged copy so callers can use it apart from the Realm instance. Returns null
     * when no row matches or the query throws.
     */
    public static TUser currentUser() {
        TUser mUser = null;

        try {
            TUser user = RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", MainApplication.prefs.userId().get()).findFirst();

            if(user != null) {
                mUser = RealmHelper.realm.copyFromRealm(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUser;
    }

    public static boolean isAdmin() {
        TUser user = currentUser();
        // Needs both a stored session and a local user row with the admin flag set.
        return isLoggedIn() && user != null && user.isB_admin();
    }

    public static boolean isLoggedIn() {
        // An id of 0 or less, or an empty token, counts as logged out, and logout writes exactly
        // those values.
        if (MainApplication.prefs.userId().get().longValue() <= 0) {
            return false;
        }
        return !TextUtils.isEmpty(MainApplication.prefs.accessToken().get());
    }

    public static void logout() {
        // Runs first, while currentUserId still returns the old id.
        MyFcmListenerService.updateTopicSubscriptions(false, currentUserId());
        MainApplication.prefs.userId().put(0L);
        MainApplication.prefs.accessToken().put("");
        new LoggedOutEvent().post();
    }

    public static boolean requireLogin(final Context context) {
        // Returns true when the user is a guest and the caller should stop, and the dialog is
        // shown only in that case.
        boolean result = !isLoggedIn();
        if (result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.app_guest_text);
            final AlertDialog alertDlg = builder.create();
            alertDlg.setTitle(R.string.app_guest_title);
            // Touches outside the dialog are ignored, so the user has to pick a button.
            alertDlg.setCanceledOnTouchOutside(false);
            alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, "تسجيل جديد", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pTitle", "مستخدم جديد");
                    // This opens the same activity as the login button and differs only by setting
                    // showRegister(true).
                    new RegisterActivity_.IntentBuilder_(context).showRegister(true).start();
                    dialog.dismiss();
                }
            });

            alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "تسجيل الدخول", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pTitle", "تسجيل الدخول");
                    new RegisterActivity_.IntentBuilder_(context).start();
                    dialog.dismiss();
                }
            });

            alertDlg.setButton(DialogInterface.BUTTON_NEUTRAL, "إلغاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDlg.show();
        }
        return result;
    }

    public static void refreshCurrentUser(SpiceManager spiceManager, Context context) {
        SpiceManager mManager = null;
        // When no manager is passed, a private one is started here and stopped in onRequestFinish.
        // A manager that is passed in is left to its owner.
        if (spiceManager == null) {
            mManager = new SpiceManager(AppSpiceService.class);
            mManager.start(context);
        }
        // A final copy for the anonymous listener. It is null when the caller's manager is used,
        // which skips the stop call.
        final SpiceManager xManager = mManager;
        ApiClientFactory.create(UsersController.class).getMe("me", spiceManager == null ? mManager : spiceManager, new BaseRequestListener() {
            @Override
            public void onRequestFinish() {
                if (xManager != null) {
                    try {
                        xManager.shouldStop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestSuccess(Object response) {
                BaseResponse<TUser> serviceResponse = (BaseResponse) response;
                // Only a reply with a true status and a non-null user updates the stored count and
                // seen date.
                if (serviceResponse != null && (serviceResponse.mResponseStatus != null && serviceResponse.mResponseStatus.getStatus())) {
                    if (serviceResponse.getObjects() != null) {
                        TUser user = (TUser) AppUtils.getFirstObject(serviceResponse);
                        if (user != null) {
                            int count = user.getI_notifications_count();
                            MainApplication.prefs.notificationCount().put(count);
                            if (count > 0) {
                                // Posted only for a positive unread count, while
                                // NotificationCountChangedEvent below is posted for every valid user.
                                new NewNotificationsEvent().post();
                            }
                            Date dt_notification_seen_date = user.getDt_notification_seen_date();
                            if (dt_notification_seen_date != null) {
                                dt_notification_seen_date.toString();
                                // The seen date is stored as epoch milliseconds.
                                MainApplication.prefs.notificationSeenDate().put(dt_notification_seen_date.getTime());
                            }
                            new NotificationCountChangedEvent().post();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a toast and returns false for each failure: no user, a disabled user, no device, or an
     * empty token. The id and token are stored only when every check passes.
     */
    public static boolean saveLoginResponse(BaseResponse<TUser> serviceResponse) {
        TUser entry = null;
        if (serviceResponse.getObjects() != null) {
            try {
                // iterator().next() throws on an empty list, and the catch then reads index 0 only
                // when the list is non-empty, so an empty list leaves entry null.
                entry = serviceResponse.getObjects().iterator().next();
            } catch (NoSuchElementException e) {
                if (!serviceResponse.getObjects().isEmpty()) {
                    entry = serviceResponse.getObjects().get(0);
                }
                e.printStackTrace();
            }
        }
        if (entry == null) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(ErrorHandler.NULL_USER), Toast.LENGTH_SHORT).show();
            return false;
        }
        final TUser savedUser = entry;
        // The user row is written before the enabled check, so a disabled account is still saved
        // locally.
        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(savedUser);
            }
        });
        if (!entry.isB_enabled()) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(ErrorHandler.USER_DISABLE), Toast.LENGTH_SHORT).show();
            return false;
        }
        TUserDevice device = null;
        if (entry.getUserDevices() != null && !entry.getUserDevices().isEmpty()) {
            // Only the first device in the list supplies the token.
            device = entry.getUserDevices().iterator().next();
        }
        if (device == null) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(ErrorHandler.NULL_DEVICE), Toast.LENGTH_SHORT).show();
            return false;
        }
        String accesstoken = device.getS_access_token();

        if (TextUtils.isEmpty(accesstoken)) {
            Toast.makeText(BaseApplication.appContext, ErrorHandler.getMessage(ErrorHandler.USER_ACCESS_TOKEN), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The token and id are stored together here, and these are the two values isLoggedIn
        // checks.
        MainApplication.prefs.accessToken().put(accesstoken);
        long userId = entry.getPk_i_id();
        MainApplication.prefs.userId().put(userId);

        // Clears the favorite and following dates on every local topic, so no marks carry over
        // into the new login.
        RealmHelper.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Clear Favorite & Following
                RealmResults<TTopic> topics = realm.where(TTopic.class).isNotNull("dt_favorite_date").or().isNotNull("dt_following_date").findAll();
                Iterator it = topics.iterator();
                while (it.hasNext()) {
                    TTopic topic = (TTopic) it.next();
                    topic.setDt_favorite_date(null);
                    topic.setDt_following_date(null);
                }
            }
        });
        // Runs after userId is stored, so the subscription uses the new id.
        MyFcmListenerService.updateTopicSubscriptions(true, currentUserId());

        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every stored notification.
                realm.delete(TNotification.class);
            }
        });
        return true;
    }

    public static void uploadPushToken(SpiceManager spiceManager, Context context) {
        // Does nothing for a guest, since the token upload needs a session.
        if (isLoggedIn()) {
            SpiceManager mManager = null;
            if (spiceManager == null) {
                mManager = new SpiceManager(AppSpiceService.class);
                mManager.start(context);
            }
            final SpiceManager xManager = mManager;
            // Sends the push type, push token and UDID collected by ApiParam.Builder.
            ApiClientFactory.create(UsersController.class).updateToken(spiceManager == null ? mManager : spiceManager, new ApiParam.Builder().pnsType().pnsToken().UDID().getParams(), new BaseRequestListener() {
                @Override
                public void onRequestFinish() {
                    if (xManager != null) {
                        try {
                            xManager.shouldStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestSuccess(Object response) {
                   // The reply and any failure are ignored, so only the manager cleanup in
                   // onRequestFinish has an effect.
                   BaseResponse<TUser> serviceResponse = (BaseResponse) response;
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                }
            });
        }
    }
}
