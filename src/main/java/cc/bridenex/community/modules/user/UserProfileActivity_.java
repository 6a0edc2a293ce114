/*
 * Wires UserProfileActivity to its layout through its own view-changed notifier. onCreate
 * registers this activity and sets the profile layout. The notify from setContentView then fills
 * the view fields, attaches the back and topics-tab clicks, and runs initViews. Every
 * setContentView overload notifies, so replacing the content binds everything again. A bean map
 * keyed by class and an intent builder are the remaining parts.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * Kept apart from the static current notifier; only this activity registers on it, during
     * onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * One bean per class; putting a second bean of the same class replaces the first.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Null when nothing of that class was put. A bean of another type fails only where the
        // result is assigned.
        return ((T) beanMap.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of the wrong type throws ClassCastException at the field
        // assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap wraps super.onCreate, so listeners registered there attach to this
        // activity. The screen takes no extras: it shows the session's user.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. Notification uses this
        // activity's own notifier field, so binding still happens.
        setContentView(R.layout.user_profile_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the views exist, so the lookups in onViewChanged can find them.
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

    /**
     * Views missing from the layout stay null and get no click handler. initViews runs only after
     * all fields and listeners are wired.
     */
    public void onViewChanged(HasViews hasViews) {
        // Field names and ids differ: the nickname field is bound to userStatus and the followed
        // count to folowedCount. Renaming an id in the layout means changing these lines.
        TXT_owner_name_view = hasViews.internalFindViewById(R.id.user_name);
        TXT_owner_nickname_view = hasViews.internalFindViewById(R.id.userStatus);
        IMG_picture_view = hasViews.internalFindViewById(R.id.IMG_picture);
        TXT_owner_country_view = hasViews.internalFindViewById(R.id.userCountry);
        BAR_header_view = hasViews.internalFindViewById(R.id.bar);
        IMG_bg_view = hasViews.internalFindViewById(R.id.bg);
        TXT_topics_count_view = hasViews.internalFindViewById(R.id.topicCount);
        TXT_comments_count_view = hasViews.internalFindViewById(R.id.commentCount);
        LBL_existence_view = hasViews.internalFindViewById(R.id.existence);
        TXT_followed_count_view = hasViews.internalFindViewById(R.id.folowedCount);
        LBL_followed_indicator_view = hasViews.internalFindViewById(R.id.followIndic);
        LBL_comments_indicator_view = hasViews.internalFindViewById(R.id.commentIndic);
        LBL_topics_indicator_view = hasViews.internalFindViewById(R.id.topicIndicator);
        // Only locals: these two views get click handlers but no fields.
        View actionBack = hasViews.internalFindViewById(R.id.action_back);
        View topicTab = hasViews.internalFindViewById(R.id.LBL_topic);
        if (actionBack!= null) {
            actionBack.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Goes through onBackClick rather than finish, so the screen decides what back
                    // does.
                    UserProfileActivity_.this.onBackClick();
                }

            }
            );
        }
        if (topicTab!= null) {
            topicTab.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Runs the activity's showMyTopics on a tap of the topics label.
                    UserProfileActivity_.this.showMyTopics();
                }

            }
            );
        }
        initViews();
    }

    /**
     * Builds the intent for the profile with no extras; callers start it with start() or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, UserProfileActivity_.class);
        }

        /**
         * Only an Activity context can receive a result. Otherwise the activity starts without one
         * and requestCode is unused.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (context instanceof android.app.Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain a transition after the start.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
