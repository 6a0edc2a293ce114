/*
 * Receives push messages, decides from their payload what a tap should open, and hands the
 * notification to a background task that loads any image and posts it. onMessageReceived resets
 * and then fills the instance fields action, topicId, commentId and link. The two show methods
 * read those fields afterwards, so the fields hold meaning only right after that call. Messages
 * that carry the forRosey key go through action handling. Other messages go through comment
 * handling unless the community package is installed. Static helpers build notifications and keep
 * topic subscriptions in step with login state, and new tokens are stored and uploaded.
 */
package cc.bridenex.community.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TMentionUser;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.MainActivity_;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.api.BackgroundExecutor;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Default for action when a message has no action key; with it both show methods take their
     * last branch and open MainActivity_.
     */
    public static final int ACTION_NONE = 0;


    /**
     * Filled per message by onMessageReceived and read by showCommentNotification when action is
     * 1.
     */
    long topicId;
    long commentId;

    /**
     * Selects the tap target: codes 1 to 3 have meaning in the show methods, and any other value
     * takes the default branch.
     */
    int action;
    /**
     * Used only by showActionNotification, when action is 3 and this is non-empty.
     */
    String link;


    /**
     * Builds, but does not post, a notification whose tap fires intent once; callers pass the
     * result to postNotification.
     */
    static Notification buildNotification(MyFcmListenerService context, String title, String text, Intent intent, NotificationCompat.BigPictureStyle bigPictureStyle) {
        String channelId = "مجتمع الوردية";

        // Channels exist only from API 26. The call repeats for every notification, and
        // registering an id that already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            CharSequence name = "مجتمع الوردية";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

        // Big text is the default expanded style. A builder holds only one style, so a supplied
        // picture style replaces it below.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);
        mBuilder.setStyle(bigTextStyle);


        // A random request code keeps each PendingIntent distinct, so a later notification with a
        // similar intent does not overwrite the extras of an earlier one; one-shot lets it be sent
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, new Random().nextInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT
        );

        // Auto-cancel removes the notification once tapped; the defaults set here are overwritten
        // later in postNotification.
        mBuilder.setContentTitle(title)
                .setContentText(Html.fromHtml(text))
                .setTicker(title)
                .setSmallIcon(R.mipmap.ic_tap_alerts)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_haya))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        if (bigPictureStyle != null) {
            mBuilder.setStyle(bigPictureStyle);
        }

        return mBuilder.build();
    }

    /**
     * Keeps the device on exactly one of the AUTH and NOT_AUTH topics, and on the per-user topic
     * only while logged in; for user id 15 that topic is USER_15. On logout, the id passed must be
     * that of the user who was logged in, or the wrong topic is left.
     */
    public static void updateTopicSubscriptions(boolean isLoggedIn, long currentUserId) {


        if (isLoggedIn) {
            FirebaseMessaging.getInstance().subscribeToTopic("AUTH");
            FirebaseMessaging.getInstance().subscribeToTopic("USER_" + currentUserId);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOT_AUTH");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("NOT_AUTH");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("USER_" + currentUserId);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("AUTH");
        }
    }

    /**
     * Reads the img, comment and mentioned_users keys, treating a missing key as empty. Action 1
     * opens TopicDetailsLastActivity_ with topicId and commentId. Action 3 posts an in-app event
     * and shows nothing. Any other value opens MainActivity_. Exceptions are swallowed without
     * logging.
     */
    public void showCommentNotification(Map<String, String> data, String title, String text) {
        try {
            Intent intent = new Intent();
            String imageUrl = data.containsKey("img") ? data.get("img") : "";
            String comment = data.containsKey("comment") ? data.get("comment") : "";
            String mentions = data.containsKey("mentioned_users") ? data.get("mentioned_users") : "";

            if (action == 1) {
                intent = new TopicDetailsLastActivity_.IntentBuilder_(this)
                        .withIsNotificationclick(true).withMFromCommentID(commentId).withMItemId(topicId).get();
            } else if (action == 3) {
                TComment tComment = null;
                List<TMentionUser> mentionuser = new LinkedList<>();
                try {
                    // If parsing fails, tComment stays null or the mention list stays empty, and
                    // the event is still posted with whatever was parsed.
                    tComment = (TComment) com.alibaba.fastjson.JSON.parseObject(comment, TComment.class, ParserConfig.global, com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
                    if (!TextUtils.isEmpty(mentions)) {
                        mentionuser = com.alibaba.fastjson.JSON.parseObject(
                                mentions,
                                new TypeReference<List<TMentionUser>>() {
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new CommentMentionsEvent(tComment, mentionuser).post();

                return;
            } else {
                intent.setClass(this, MainActivity_.class);
            }



            // The image download and the posting run on the executor's thread, not in the
            // messaging callback.
            BackgroundExecutor.execute(new ContentNotificationTask(this, "", 0, "", imageUrl, title, text, intent));

        } catch (Exception e) {
        }
    }

    /**
     * Builds the tap intent from action and link. Action 1 opens a topic deep link in the
     * community package, 2 launches that package, and 3 opens link in a viewer; anything else
     * opens MainActivity_. For 1 and 2, if the package is missing, the tap goes to its store
     * listing.
     */
    public void showActionNotification(Map<String, String> data, String title, String text) {
        try {
            Intent intent = new Intent();
            String imageUrl = data.containsKey("img") ? data.get("img") : "";
            // A missing id gives 0 and adds no extra. A non-numeric id throws, is logged, and no
            // notification is posted.
            int actionid = data.containsKey("id") ? Integer.parseInt(data.get("id")) : 0;

            if (actionid > 0) {
                intent.putExtra("EXTRA_ACTION_ID", actionid);
            }


            // With id 42, the deep link ends in /topic/42.
            if (action == 1) {
                if (GeneralUtils.isPackageInstalled("cc.bridenex.community", getPackageManager())) {
                    intent.setClass(this, HomeActivity_.class);
                    intent.putExtra("EXTRA_ACTION_ID", actionid);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("bridenex://cc.bridenex/topic/" + actionid));

                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=cc.bridenex.community"));
                }

            } else if (action == 2) {
                if (GeneralUtils.isPackageInstalled("cc.bridenex.community", getPackageManager())) {
                    intent = getPackageManager().getLaunchIntentForPackage("cc.bridenex.community");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=cc.bridenex.community"));
                }
            } else if (action == 3 && !TextUtils.isEmpty(link)) {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setClass(this, MainActivity_.class);
            }


            BackgroundExecutor.execute(new LinkNotificationTask(this, "", 0, "", imageUrl, title, text, intent));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts under an id taken from the low 32 bits of the current time in milliseconds, so each
     * call normally adds a notification instead of replacing one. The defaults written here
     * override the builder's DEFAULT_ALL, which drops vibration and keeps sound and lights.
     */
    public void postNotification(Context mContext, Notification notification) {
        if (mContext == null || notification == null)
            return;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        int number = (int) System.currentTimeMillis();


        try {
            //noinspection deprecation
            notification.priority = android.app.Notification.PRIORITY_MAX;
            notification.defaults = android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS;

        } catch (SecurityException e) {
            //Do nothing
        }

        notificationManager.notify(
                number,
                notification
        );
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();

        String title = "";
        String text = "";
        boolean forRosy = false;
        // All per-message fields are reset first, so nothing carries over from the previous
        // message.
        action = ACTION_NONE;
        topicId = 0;
        commentId = 0;
        link = null;

        try {
            if (message.getNotification() != null) {
                title = message.getNotification().getTitle();
                text = message.getNotification().getBody();
            }


            // Data keys take precedence over the title and body of the notification block when
            // both are present.
            if (data != null) {
                if (data.containsKey("title"))
                    title = data.get("title");

                if (data.containsKey("message"))
                    text = data.get("message");

                // These fields are written only when their key is present. Otherwise they stay
                // as reset above. A non-numeric value throws and the message is dropped.
                if (data.containsKey("i_action")) {
                    action = Integer.parseInt(data.get("i_action"));
                }

                if (data.containsKey("i_topic_id")) {
                    topicId = (Long.parseLong(data.get("i_topic_id")));
                }

                if (data.containsKey("i_comment_id")) {
                    commentId = (Long.parseLong(data.get("i_comment_id")));
                }


                // Only the presence of the key counts; its value is never read.
                if (data.containsKey("forRosey")) {
                    forRosy = true;
                }
            }

            if (forRosy) {
                if (data != null)

                {
                    // These fallbacks fill only what is still empty. type is used only when action
                    // is still 0, either because i_action was absent or because it was 0.
                    if (TextUtils.isEmpty(title) && data.containsKey("alert"))
                        title = data.get("alert");

                    if (TextUtils.isEmpty(text) && data.containsKey("body"))
                        text = data.get("body");

                    if (action == 0 && data.containsKey("type"))
                        action = Integer.parseInt(data.get("type"));

                    if (data.containsKey("link"))
                        link = data.get("link");

                    // An empty title falls back to the app name string resource.
                    showActionNotification(data, !TextUtils.isEmpty(title) ? title : getString(R.string.app_name), text);
                }
                return;

            } else {
                // A non-Rosy message is dropped when the cc.bridenex.community package is installed.
                if (GeneralUtils.isPackageInstalled("cc.bridenex.community", BaseApplication.appContext.getPackageManager())) {
                    return;
                }
            }


            // Here an empty title falls back to a fixed string instead of the app name.
            showCommentNotification(data, TextUtils.isEmpty(title) ? "مجتمع حياة" : title, text);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Runs when the messaging token changes: stores the token in preferences, joins the ALL,
     * rosycalc and ANDROID topics, and uploads the token through UserSession.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The stored value comes from FirebaseInstanceId, not from the token parameter.
        String fireToken = FirebaseInstanceId.getInstance().getToken();
        MainApplication.prefs.pushToken().put(fireToken);
        FirebaseMessaging.getInstance().subscribeToTopic("ALL");
        FirebaseMessaging.getInstance().subscribeToTopic("rosycalc");
        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID");
        UserSession.uploadPushToken(null, this);
    }
}
