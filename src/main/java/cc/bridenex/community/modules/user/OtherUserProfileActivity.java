/*
 * Shows another member's profile by id. onAfterCreate sets up the shared-image transitions and,
 * when no id extra came in, reads the id from the opening link. onInitViews fetches the user from
 * the server and stores it in Realm. When the request finishes, whether it succeeded or failed, it
 * calls loadProfile to fill the header and show the member's topics. loadProfile falls back to the
 * Realm copy, so a cached member still shows if the fetch fails, and a member found nowhere closes
 * the screen. A ProfileUpdatedEvent forces a fresh Realm read.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import app.ui.BaseActivity;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.other_user_profile_activity)
public class OtherUserProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Returns true; onInitViews sends its request through getSpiceManager().
     */
    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @ViewById(R.id.user_name)
    TextView nicknameView;
    @ViewById(R.id.userStatus)
    TextView userStatusView;
    @ViewById(R.id.userCountry)
    TextView countryView;
    @ViewById(R.id.existence)
    TextView connectionView;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView pictureView;
    @ViewById(R.id.bg)
    SimpleDraweeView coverView;
    @ViewById(R.id.topicCount)
    TextView topicCountView;
    @ViewById(R.id.commentCount)
    TextView commentCountView;
    @ViewById(R.id.folowedCount)
    TextView followingCountView;
    @ViewById(R.id.loading)
    View loadingView;
    @ViewById(R.id.edit)
    View editButton;
    @ViewById(R.id.ban)
    View banButton;

    /**
     * 0 means no extra was given; onAfterCreate then tries to take the id from the intent's link.
     */
    @Extra
    protected long userId;

    /**
     * The member on screen. It is set by a successful fetch or by a Realm lookup on pk_i_id, and
     * stays null until one of them finds the member.
     */
    TUser user;
    @ViewById(R.id.commentIndic)
    View commentIndicator;
    @ViewById(R.id.topicIndicator)
    View topicIndicator;

    /**
     * With forceReload false a user already held is kept, so after a successful fetch the object
     * from the response is shown instead of being reread from Realm.
     */
    private void loadProfile(boolean forceReload) {
        if (user == null || forceReload) {
            user = RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", userId).findFirst();
        }

        // Admins get the edit and ban buttons; nothing here hides them again.
        if (UserSession.isAdmin()) {
            editButton.setVisibility(View.VISIBLE);
            banButton.setVisibility(View.VISIBLE);
        }

        if (user != null) {

            nicknameView.setText(user.getS_nickname());
            // The status view is hidden when the status is empty, yet its text is still set below.
            if (TextUtils.isEmpty(user.getI_status())) {
                userStatusView.setVisibility(View.GONE);
            } else {
                userStatusView.setVisibility(View.VISIBLE);
            }
            userStatusView.setText(user.getI_status());
            String url = user.getImgIcon();
            if (!TextUtils.isEmpty(url)) {
                Uri forwardUri = Uri.parse(url);
                pictureView.setImageURI(forwardUri);
            }
            url = user.getCover();
            if (!TextUtils.isEmpty(url)) {
                Uri forwardUri = Uri.parse(url);
                coverView.setImageURI(forwardUri);
            }

            // Concatenating with "" turns each count into a String, so the number is shown as
            // text.
            topicCountView.setText("" + user.getI_topics_count());
            commentCountView.setText("" + user.getI_comments_count());
            followingCountView.setText("" + user.getI_followings_topics_count());
            countryView.setText(user.getS_nationality_name());
            // Disabled members get a fixed red label in place of their connection HTML.
            if (!user.isB_enabled()) {
                connectionView.setText(Html.fromHtml("<font color='#EA4741'>(محظورة)</font>"));
            } else {
                connectionView.setText(Html.fromHtml(user.getConnection(this)));
            }
            if (!TextUtils.isEmpty(user.getS_nationality_name())) {
                countryView.setText(user.getS_nationality_name());
                countryView.setVisibility(View.VISIBLE);
            } else {
                countryView.setVisibility(View.GONE);
            }
            // Each successful fill also replaces the topic list, so a forced profile reload
            // rebuilds it too.
            onTopicsClick();
        } else {
            // The member was found neither in the fetch nor in Realm, so a toast is shown and the
            // screen closes.
            Toast.makeText(this, "لم يتم العثور على العضو", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Any ProfileUpdatedEvent drops the held user and rereads it from Realm.
     */
    @Subscribe
    public void ProfileUpdated(ProfileUpdatedEvent event) {
        user = null;
        loadProfile(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onInitViews() {

        // Requests the user by id. onRequestFinish runs after success or failure, so loadProfile
        // always gets its turn and the loading view is hidden either way.
        ApiClientFactory.create(UsersController.class)
                .getUser(getSpiceManager(), new ApiParam.Builder()
                                .iId(userId + "")
                                .getParams(),
                        new BaseRequestListener() {
                            @Override
                            public void onRequestFinish() {
                                try {
                                    loadProfile(false);
                                    loadingView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRequestSuccess(Object o) {
                                final BaseResponse response = (BaseResponse) o;
                                // A rejected response leaves user untouched, and loadProfile then
                                // falls back to Realm.
                                if (!BaseResponse.checkResponse(response, true, OtherUserProfileActivity.this)) {
                                    return;
                                }
                                if (response.getObjects() != null && !response.getObjects().isEmpty()) {
                                    user = (TUser) AppUtils.getFirstObject(response);
                                    // Kept in Realm, where the editor (withUserId) and the reload
                                    // after a profile save look the user up.
                                    RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
                                }
                            }

                        });
        // When an exit shared-element transition ends, each Drawee view in it is made visible
        // again.
        setExitSharedElementCallback(new SharedElementCallback() {

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                for (View view : sharedElements) {
                    if (view instanceof SimpleDraweeView) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    protected void onAfterCreate() {
        AppUtils.logEvent("open", "OtherUserProfile", "event_screen");


        // On Lollipop and later, the enter and return transitions scale the shared images with
        // FIT_XY at both ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));
        }

        // Opened from a link: the user id is the first part of the last path segment
        if (userId == 0) {
            Uri intentData = getIntent().getData();
            if (intentData != null) {
                try {
                    // E.g. a last segment "123-name" gives 123. A missing or non-numeric segment
                    // throws; the exception is printed and userId stays 0.
                    userId = Long.parseLong(intentData.getLastPathSegment().split("-")[0]);
                    AnalyticsLogger.logTopicDetailsClick("Mention");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Click(R.id.back)
    protected void onBackClick() {
        super.onBackPressed();
    }


    /**
     * Bound to follow_btn. It marks the topics indicator and shows the member's topics in
     * fragContent. commitAllowingStateLoss lets this run from the request callback even after
     * state was saved, where commit would throw.
     */
    @Click(R.id.follow_btn)
    protected void onTopicsClick() {
        AnalyticsLogger.logOtherUserProfileClick("ListTopics");

        setIndicators(false, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragContent, new TopicListFragment.Builder()
                .withItemType(BaseTopicListFragment.ItemType.TOPIC_BY_USER)
                .withUserId(userId)
                .build())
                .commitAllowingStateLoss();

    }

    /**
     * Both indicators are hidden first, so false, false leaves neither shown and true, true shows
     * both.
     */
    protected void setIndicators(boolean commentIndic, boolean topicIndic) {
        commentIndicator.setVisibility(View.INVISIBLE);
        topicIndicator.setVisibility(View.INVISIBLE);
        if (commentIndic) {
            commentIndicator.setVisibility(View.VISIBLE);
        }
        if (topicIndic) {
            topicIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }
}
