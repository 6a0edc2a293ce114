/*
 * Reads a topic's ID and related flags from the launching intent, shows the topic details layout,
 * and wires that layout's views and click handlers to the fields and methods of TopicBaseActivity.
 * In onCreate, this activity's own OnViewChangedNotifier is swapped in just long enough to
 * register the activity as its listener, then restored. When setContentView runs, the notifier
 * calls onViewChanged, which looks up views, attaches listeners and finally calls initViews.
 * Favorite and follow taps need a passed login check and a loaded topic, then send add or remove
 * requests through the spice manager. IntentBuilder_ puts extras under the same keys that
 * restoreExtras reads.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.modules.topic.BaseTopicListFragment.ItemType;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicDetailsLastActivity_
    extends TopicBaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final int INITIAL_VALUE;
    /**
     * Holds the listeners registered during onCreate; each setContentView override calls
     * notifyViewChanged on it, so onViewChanged runs after every content change, not just the
     * first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class: a class never put yields null, and putting the
     * same class again replaces the earlier object.
     */
    private final Map<Class<?>, Object> recordings = new HashMap<>();

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Only keys present in the extras overwrite fields, so absent keys leave earlier values in
     * place; for example, a new intent without mFromCommentID passed to setIntent keeps the
     * previous comment ID. With no extras at all, nothing changes.
     */
    private void restoreExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mItemId")) {
                topicId = ((Long)extras_.getSerializable("mItemId"));
            }
            if (extras_.containsKey("mItemType")) {
                // The item type is read but not stored
                ItemType itemType = ((ItemType)extras_.getSerializable("mItemType"));
            }
            if (extras_.containsKey("mFromCommentID")) {
                mFromCommentID = extras_.getLong("mFromCommentID");
            }
            if (extras_.containsKey("isNotificationclick")) {
                isNotificationclick = extras_.getBoolean("isNotificationclick");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> theClass) {
        // The cast is unchecked because of erasure, so a mismatched object only fails with
        // ClassCastException where the caller uses the result.
        return ((T) recordings.get(theClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one, so the registration on
        // the next line goes into onViewChangedNotifier_. The previous notifier is put back after
        // super.onCreate, so later registrations by other components do not land here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so the base class already sees topicId and the
        // other fields.
        restoreExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This call goes through the override below, which fires onViewChanged; view fields are
        // therefore set only from here on, and super.onCreate, which ran earlier, cannot rely on
        // them.
        setContentView(R.layout.topic_details_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentActionBar = hasViews.internalFindViewById(R.id.commentActionBar);
        writingSwitcher = ((TextSwitcher) hasViews.internalFindViewById(R.id.writting));
        bnUserGroup = hasViews.internalFindViewById(R.id.bnusergr);
        commentDeleteGroup = hasViews.internalFindViewById(R.id.comdelgr);
        deviceGroup = hasViews.internalFindViewById(R.id.deviceGr);
        notFoundView = hasViews.internalFindViewById(R.id.notFound);
        webList = ((InversWebRecyclerView) hasViews.internalFindViewById(R.id.webList));
        lastPageFab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.lastPage));
        progressView = hasViews.internalFindViewById(R.id.progress);
        noConnectionView = hasViews.internalFindViewById(R.id.noConnection);
        followProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.followProgress));
        favProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.favProgress));
        menuButton = ((ImageButton) hasViews.internalFindViewById(R.id.menuFl));
        fave = ((ImageView) hasViews.internalFindViewById(R.id.fav));
        follow = ((ImageView) hasViews.internalFindViewById(R.id.follow));
        // These views are kept only as locals; they get click handlers here but are not stored in
        // fields.
        View fab = hasViews.internalFindViewById(R.id.fab);
        View back = hasViews.internalFindViewById(R.id.back);
        View edit = hasViews.internalFindViewById(R.id.edit);
        View close = hasViews.internalFindViewById(R.id.close);
        View copy = hasViews.internalFindViewById(R.id.copy);
        View replay = hasViews.internalFindViewById(R.id.replay);
        View deviceBtn = hasViews.internalFindViewById(R.id.deviceBtn);
        View ban = hasViews.internalFindViewById(R.id.banUser);
        View deleteComment = hasViews.internalFindViewById(R.id.deleteComment);
        View shareComm = hasViews.internalFindViewById(R.id.shareComm);
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFabClick();
                }

            });
        }
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finish();
                }

            });
        }
        if (fave!= null) {
            fave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The action proceeds only when requireLogin returns false, and only once
                    // topic has been loaded.
                    if(!UserSession.requireLogin(TopicDetailsLastActivity_.this)) {
                        if (topic != null) {
                            topic.hasFavorite();
                            favProgress.setVisibility(View.VISIBLE);
                            ApiParam.Builder builder = new ApiParam.Builder();
                            // The request parameter uses topicId from the intent extras, while the
                            // request key uses the loaded topic's own ID; the two come from
                            // separate fields.
                            builder.socialId(topicId);
                            // The current favorite state picks the request: an existing favorite
                            // is removed with deleteFav and a TopicLoadListener, otherwise postFav
                            // adds it with a TopicReloadListener. Both use the key "FAV" plus the
                            // topic ID, so topic 42 gives "FAV42".
                            if (topic.hasFavorite()) {
                                AnalyticsLogger.logTopicDetailsClick("RemoveFavorite");
                                ApiClientFactory.create(TopicController.class).deleteFav(getSpiceManager(), "FAV" + topic.getPk_i_id(), builder.getParams(), new TopicLoadListener(TopicDetailsLastActivity_.this));
                            } else {
                                AnalyticsLogger.logTopicDetailsClick("AddFavorite");
                                ApiClientFactory.create(TopicController.class).postFav(getSpiceManager(), "FAV" + topic.getPk_i_id(), builder.getParams(), new TopicReloadListener(TopicDetailsLastActivity_.this));
                            }
                        }
                    }
                }

            });
        }
        if (follow!= null) {
            follow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Unlike the favorite handler, the click is logged before the login check, so
                    // it is recorded even when the action stops there.
                    AnalyticsLogger.logTopicDetailsClick("Follow");
                    if(!UserSession.requireLogin(TopicDetailsLastActivity_.this)) {
                        if (topic != null) {
                            followProgress.setVisibility(View.VISIBLE);
                            ApiParam.Builder builder = new ApiParam.Builder();
                            builder.socialId(topicId);
                            // Follow state picks deleteFollow or postFollow; the request key is
                            // the topic ID followed by "social", so topic 42 gives "42social".
                            if (topic.hasFollow()) {
                                ApiClientFactory.create(TopicController.class).deleteFollow(getSpiceManager(), topic.getPk_i_id() + "social", builder.getParams(), new TopicUpdateListener(TopicDetailsLastActivity_.this));
                            } else {
                                ApiClientFactory.create(TopicController.class).postFollow(getSpiceManager(), topic.getPk_i_id() + "social", builder.getParams(), new FollowCallback(TopicDetailsLastActivity_.this));
                            }
                        }
                    }
                }

            });
        }
        if (edit!= null) {
            edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEditClick();
                }

            });
        }
        if (lastPageFab!= null) {
            lastPageFab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onLastPageClick();
                }

            });
        }
        if (menuButton!= null) {
            menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The menu dialog opens only after the topic has loaded; taps before that do
                    // nothing.
                    if (topic != null) {
                        menuDialog.show();
                    }
                }

            });
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCloseClick();
                }

            });
        }
        if (copy!= null) {
            copy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCopyClick();
                }

            });
            // Long presses on the action buttons show a long toast with a label and return true,
            // which consumes the event so no click is also delivered.
            copy.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsLastActivity_.this, "نسخ التعليق", Toast.LENGTH_LONG).show();
                    return true;
                }

            });
        }
        if (replay!= null) {
            replay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onReplyClick();
                }

            });
            replay.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsLastActivity_.this, "رد مع اشارة", Toast.LENGTH_LONG).show();
                    return true;
                }

            });
        }
        if (deviceBtn!= null) {
            deviceBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDeviceClick();
                }

            });
        }
        if (ban!= null) {
            ban.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBanUserClick();
                }

            });
            ban.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsLastActivity_.this, "حظر صاحبة التعليق", Toast.LENGTH_LONG).show();
                    return true;
                }

            });
        }
        if (deleteComment!= null) {
            deleteComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDeleteCommentClick();
                }

            });
            deleteComment.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsLastActivity_.this, "حذف تعليق", Toast.LENGTH_LONG).show();
                    return true;
                }

            });
        }
        if (shareComm!= null) {
            shareComm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onShareClick();
                }

            });
        }
        // The device group responds only to a long press; its tap action sits on deviceBtn.
        if (deviceGroup!= null) {
            deviceGroup.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsLastActivity_.this, "معلومات الجهاز", Toast.LENGTH_LONG).show();
                    return true;
                }

            });
        }
        initViews();
    }

    @Override
    public<T >void putBean(Class<T> theClass, T object) {
        recordings.put(theClass, object);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant calls super first, so the new views exist when the notifier
        // triggers onViewChanged.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads extras so fields follow the new intent; keys missing from it keep their old
        // values, as described at restoreExtras.
        super.setIntent(newIntent);
        restoreExtras();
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
     * Builds the launching intent; the extra names must match the keys in restoreExtras. There is
     * no method for mItemType, so intents made here never carry that key.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TopicDetailsLastActivity_ .IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, TopicDetailsLastActivity_ .class);
        }

        public TopicDetailsLastActivity_ .IntentBuilder_ withIsNotificationclick(boolean isNotificationclick) {
            return super.extra("isNotificationclick", isNotificationclick);
        }

        public TopicDetailsLastActivity_ .IntentBuilder_ withMFromCommentID(long mFromCommentID) {
            return super.extra("mFromCommentID", mFromCommentID);
        }

        /**
         * restoreExtras reads this back with getSerializable and casts it to Long.
         */
        public TopicDetailsLastActivity_ .IntentBuilder_ withMItemId(Long mItemId) {
            return super.extra("mItemId", mItemId);
        }

        /**
         * With an Activity context, the activity is started for a result with requestCode and the
         * last options. Any other context falls back to startActivity, so no result comes back and
         * requestCode goes unused. The returned PostActivityStarter allows calls to be chained
         * after launch.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
