/*
 * Draws the current user's profile from UserSession.currentUser() and keeps it in step with the
 * server. Once the views are bound, onInitViews fills them, listens for app bar offsets and shows
 * the user's own topic list. onAfterCreate logs the screen and asks the server for the user, and
 * the success handler writes the reply in a Realm transaction. Each redraw goes through
 * updateUserViews.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;
import app.util.AppUtils;

import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.ProfileRelatedUpdateEvent;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile screen for the logged-in user, drawn from the session's cached user. It is refetched on
 * create and on ProfileRelatedUpdateEvent. ProfileUpdatedEvent only redraws from the cache.
 */
@EActivity(R.layout.user_profile_activity)
public class UserProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, UserEditor {
    @ViewById(R.id.user_name)
    TextView TXT_owner_name_view;
    @ViewById(R.id.userStatus)
    TextView TXT_owner_nickname_view;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView IMG_picture_view;
    @ViewById(R.id.userCountry)
    TextView TXT_owner_country_view;
    @ViewById(R.id.bar)
    AppBarLayout BAR_header_view;
    @ViewById(R.id.bg)
    SimpleDraweeView IMG_bg_view;
    @ViewById(R.id.topicCount)
    TextView TXT_topics_count_view;
    @ViewById(R.id.commentCount)
    TextView TXT_comments_count_view;
    @ViewById(R.id.existence)
    TextView LBL_existence_view;
    @ViewById(R.id.folowedCount)
    TextView TXT_followed_count_view;
    @ViewById(R.id.followIndic)
    View LBL_followed_indicator_view;
    @ViewById(R.id.commentIndic)
    View LBL_comments_indicator_view;
    @ViewById(R.id.topicIndicator)
    View LBL_topics_indicator_view;

    /**
     * Reads only the cached session user, so the screen shows whatever was last saved; when no
     * user is cached, every view keeps its previous content.
     */
    final void updateUserViews() {
        TUser tUser = UserSession.currentUser();
        if (tUser != null) {
            this.TXT_owner_name_view.setText(tUser.getS_nickname());
            // The status line is hidden when the status is empty, but setText still runs in both
            // cases.
            if (TextUtils.isEmpty(tUser.getI_status())) {
                this.TXT_owner_nickname_view.setVisibility(View.GONE);
            } else {
                this.TXT_owner_nickname_view.setVisibility(View.VISIBLE);
            }
            this.TXT_owner_nickname_view.setText(tUser.getI_status());
            String imgIcon = tUser.getImgIcon();
            // An empty icon or cover link leaves the previous image in place instead of clearing
            // it.
            if (!TextUtils.isEmpty(imgIcon)) {
                this.IMG_picture_view.setImageURI(Uri.parse(imgIcon));
            }
            imgIcon = tUser.getCover();
            if (!TextUtils.isEmpty(imgIcon)) {
                this.IMG_bg_view.setImageURI(Uri.parse(imgIcon));
            }
            // Concatenating with "" always passes a String, so setText never receives a number
            // that it would read as a resource id.
            this.TXT_topics_count_view.setText(tUser.getI_topics_count() + "");
            this.TXT_comments_count_view.setText(tUser.getI_comments_count() + "");
            this.TXT_followed_count_view.setText(tUser.getI_followings_topics_count() + "");
            if (TextUtils.isEmpty(tUser.getS_nationality_name())) {
                this.TXT_owner_country_view.setVisibility(View.GONE);
            } else {
                this.TXT_owner_country_view.setText(tUser.getS_nationality_name());
                this.TXT_owner_country_view.setVisibility(View.VISIBLE);
            }
            // getConnection returns HTML markup built with this context, and Html.fromHtml turns
            // it into styled text.
            this.LBL_existence_view.setText(Html.fromHtml(tUser.getConnection(this)));
        }
    }

    /**
     * All three indicators are reset to INVISIBLE first, so only the flags passed as true end up
     * visible; INVISIBLE keeps their space, so the layout does not shift. For example, (false,
     * false, true) shows only the topics indicator.
     */
    protected void setIndicatorsVisible(boolean followed, boolean comments, boolean topics) {
        this.LBL_followed_indicator_view.setVisibility(View.INVISIBLE);
        this.LBL_comments_indicator_view.setVisibility(View.INVISIBLE);
        this.LBL_topics_indicator_view.setVisibility(View.INVISIBLE);
        if (followed) {
            this.LBL_followed_indicator_view.setVisibility(View.VISIBLE);
        }
        if (comments) {
            this.LBL_comments_indicator_view.setVisibility(View.VISIBLE);
        }
        if (topics) {
            this.LBL_topics_indicator_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UserEditor callback: redraws from the cache without asking the server again.
     */
    @Override
    public void refresh() {
        updateUserViews();
    }

    @Subscribe
    public void ProfileUpdated(ProfileUpdatedEvent event) {
        updateUserViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void profileRelatedUpdat(ProfileRelatedUpdateEvent event) {
        refreshUser();
    }

    @Override
    protected void onInitViews() {
        updateUserViews();
        this.BAR_header_view.addOnOffsetChangedListener(this);
        // The topic list is the first content shown.
        showMyTopics();
    }

    @Override
    protected void onAfterCreate() {
        AppUtils.logEvent("MyProfile", "Add Topic", "event_screen");
        refreshUser();
    }

    @Click({R.id.action_back})
    protected void onBackClick() {
        super.onBackPressed();
    }

    /**
     * Also the click handler for LBL_topic, so each tap logs the click and puts a fresh topic
     * list, filtered by the current user id, into fragContent.
     */
    @Click({R.id.LBL_topic})
    protected void showMyTopics() {
        AnalyticsLogger.logMyProfileClick("MyTopics");
        setIndicatorsVisible(false, false, true);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        TopicListFragment.Builder builder = new TopicListFragment.Builder();
        builder.withItemType(BaseTopicListFragment.ItemType.TOPIC_BY_USER);
        builder.withUserId(UserSession.currentUserId());
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // but the change can then be lost if the activity is recreated from that state.
        beginTransaction.replace(R.id.fragContent, builder.build()).commitAllowingStateLoss();
    }

    protected void refreshUser() {
        // The first argument is "USER_" followed by the user id; for example, id 42 gives USER_42.
        ApiClientFactory.create(UsersController.class).getMe(AppUtils.newBuilder("USER_").append(UserSession.currentUserId()).toString(), getSpiceManager(), new UserEditor.SaveListener(this) {
            @Override
            public void onRequestSuccess(Object obj) {
                BaseResponse baseResponse = (BaseResponse) obj;
                // Nothing is saved when checkResponse fails, the object list is null or empty, or
                // the first object is null; in those cases the screen keeps the cached user.
                if (BaseResponse.checkResponse(baseResponse, false, UserProfileActivity.this) && baseResponse.getObjects() != null && !baseResponse.getObjects().isEmpty()) {
                    TUser user = (TUser) AppUtils.getFirstObject(baseResponse);
                    if (user != null) {
                        // this is the anonymous SaveListener, not the activity; it goes to the
                        // transaction together with the fetched user.
                        RealmHelper.executeTransaction(new UserSaveRefreshTransaction(this, user));
                    }
                }
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    }

    /**
     * refreshUser relies on getSpiceManager(), so this screen reports true here.
     */
    @Override
    public boolean usesSpiceService() {
        return true;
    }
}
