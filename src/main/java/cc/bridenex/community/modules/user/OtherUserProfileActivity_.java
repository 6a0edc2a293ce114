/*
 * An OtherUserProfileActivity subclass that reads the user id extra, binds the profile views and
 * wires their clicks. The clicks switch the content list, open the edit screen, go back and ban
 * the user. The notifier flow matches the edit screen's: registration and loadExtras run before
 * super.onCreate, and every setContentView fires onViewChanged. onViewChanged finds the views,
 * attaches the listeners and ends with initViews. The comments click swaps a CommentListFragment
 * for this user into the fragContent container.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import app.comments.ui.CommentListFragment;
import app.comments.ui.CommentListFragmentHost;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;

public final class OtherUserProfileActivity_
    extends OtherUserProfileActivity
    implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    public final static int DEFAULT_VALUE = 0;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beanMap.get(beanClass));
    }

    /**
     * This screen reads the key "mUserID" with a capital D, while the edit screen uses "mUserId".
     * Bundle keys are case-sensitive, so each activity must be launched through its own
     * IntentBuilder_.
     */
    private void loadExtras() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUserID")) {
                userId = extras_.getLong("mUserID");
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
        // The same notifier swap as the edit screen's: this activity is registered on
        // onViewChangedNotifier_, and the extras are loaded before the parent's onCreate runs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.other_user_profile_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload fires the notifier again, repeating the view lookup, the
        // listener wiring and initViews.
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
        // A replaced intent has its extras reloaded, but the views are not rebound.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Looks up every view, attaches handlers only to the views that exist, and calls initViews
     * after all fields are assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        nicknameView = hasViews.internalFindViewById(R.id.user_name);
        userStatusView = hasViews.internalFindViewById(R.id.userStatus);
        countryView = hasViews.internalFindViewById(R.id.userCountry);
        connectionView = hasViews.internalFindViewById(R.id.existence);
        pictureView = hasViews.internalFindViewById(R.id.IMG_picture);
        coverView = hasViews.internalFindViewById(R.id.bg);
        topicCountView = hasViews.internalFindViewById(R.id.topicCount);
        commentCountView = hasViews.internalFindViewById(R.id.commentCount);
        followingCountView = hasViews.internalFindViewById(R.id.folowedCount);
        loadingView = hasViews.internalFindViewById(R.id.loading);
        editButton = hasViews.internalFindViewById(R.id.edit);
        banButton = hasViews.internalFindViewById(R.id.ban);
        commentIndicator = hasViews.internalFindViewById(R.id.commentIndic);
        topicIndicator = hasViews.internalFindViewById(R.id.topicIndicator);
        View followTopics = hasViews.internalFindViewById(R.id.followTopics);
        View mycomments = hasViews.internalFindViewById(R.id.mycomments);
        View myTopics = hasViews.internalFindViewById(R.id.myTopics);
        View backView = hasViews.internalFindViewById(R.id.back);
        if (followTopics!= null) {
            followTopics.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // This click only logs an analytics event.
                    AnalyticsLogger.logOtherUserProfileClick("FollowTopics");
                }

            }
            );
        }
        if (mycomments!= null) {
            mycomments.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    OtherUserProfileActivity_ activity = OtherUserProfileActivity_.this;
                    AnalyticsLogger.logOtherUserProfileClick("CommentList");
                    // setIndicators is called with (true, false) before the content is replaced.
                    activity.setIndicators(true, false);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    CommentListFragmentHost.CommentListFragmentBuilder builder = new CommentListFragmentHost.CommentListFragmentBuilder();
                    // The fragment is built for the USER item type with this activity's userId, so
                    // it lists that user's comments.
                    builder.setItemType(CommentListFragment.ItemType.USER);
                    builder.setUserId(activity.userId);
                    // commitAllowingStateLoss lets the replacement run even after the activity's
                    // state has been saved. The change can then be lost if the activity is
                    // restored.
                    transaction.replace(R.id.fragContent, builder.build()).commitAllowingStateLoss();
                }

            }
            );
        }
        if (myTopics!= null) {
            myTopics.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    OtherUserProfileActivity_.this.onTopicsClick();
                }

            }
            );
        }
        if (editButton!= null) {
            editButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    OtherUserProfileActivity activity = OtherUserProfileActivity_.this;
                    // Shared-element pairs link pictureView to "avatar" and coverView to "cover".
                    // The edit screen's views need matching transition names for the animation to
                    // connect them.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            new Pair<View, String>(activity.pictureView, "avatar"), new Pair<View, String>(activity.coverView, "cover"));
                    // This launch passes only the user id. The "local" extra is not set, so the
                    // edit screen's isCurrentUser is not given a value by it.
                    ContextCompat.startActivity(activity, new EditProfileActivity_.IntentBuilder_(activity).withUserId(activity.userId).get(),
                            compat.toBundle());
                }

            }
            );
        }
        if (backView!= null) {
            backView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    OtherUserProfileActivity_.this.onBackClick();
                }

            }
            );
        }
        if (banButton!= null) {
            banButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    OtherUserProfileActivity_ activity = OtherUserProfileActivity_.this;
                    // Any exception raised while reading user or inside showBanDialog is printed,
                    // and the click does nothing more.
                    try {
                        activity.showBanDialog(activity.user.getPk_i_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            );
        }
        // initViews runs once every field and listener above has been assigned.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OtherUserProfileActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, OtherUserProfileActivity_.class);
        }

        /**
         * Stores the id under "mUserID", the key that loadExtras reads.
         */
        public OtherUserProfileActivity_.IntentBuilder_ withUserId(long userId) {
            return super.extra("mUserID", userId);
        }

        /**
         * From an Activity context, the intent is started for a result with lastOptions. Otherwise
         * it is started plainly and requestCode is not used.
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
