/*
 * Displays one topic's header in a LinearLayout: title, status, category, counts, creation time,
 * owner name, picture and connection, plus a details text whose mentions and hashtags are turned
 * into styled, tappable text. The @ViewById fields are filled in by AndroidAnnotations once the
 * view's children exist, so bindTopic works only after that point. bindTopic stores the topic and
 * its ID, then fills each view from the topic's getters. The details text is first passed through
 * Mention.format and then through tag styling before it is set.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;

import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.hashtag.HashtagClickListener;
import cc.bridenex.community.utils.hashtag.HashtagMovementMethod;
import cc.bridenex.community.utils.hashtag.TagSelectingTextview;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Utils.TimeAgo;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class TopicDetailsView extends LinearLayout {
    @ViewById(R.id.TXT_title)
    TextView titleView;
    @ViewById(R.id.category)
    TextView categoryView;

    @ViewById(R.id.verified)
    ImageView verifiedView;
    @ViewById(R.id.closedTopic)
    TextView closedTopicView;

    @ViewById(R.id.TXT_details)
    TextView detailsView;
    @ViewById(R.id.topicCreateDate)
    TextView createDateView;
    @ViewById(R.id.TXT_comment_count)
    TextView commentCountView;
    @ViewById(R.id.TXT_view_count)
    TextView viewCountView;
    @ViewById(R.id.TXT_owner_name)
    TextView ownerNameView;
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView pictureView;
    @ViewById(R.id.userConnection)
    TextView userConnectionView;
    @ViewById(R.id.userTopicCount)
    TextView userTopicCountView;
    @ViewById(R.id.userCommentCount)
    TextView userCommentCountView;

    /**
     * Both are set on each bindTopic call and hold the most recently bound topic.
     */
    long topicId;
    TTopic topic;

    /**
     * A single instance, reused to apply hashtag spans on every bind.
     */
    TagSelectingTextview tagTextView = new TagSelectingTextview();
    public TopicDetailsView(Context context) {
        super(context);
    }

    public TopicDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTopic(TTopic topic){
        // The typeface is loaded from assets on every bind; Android throws a RuntimeException if
        // the asset cannot be found.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/DroidKufi.ttf");


        createDateView.setTypeface(font);
        viewCountView.setTypeface(font);
        userConnectionView.setTypeface(font);
        commentCountView.setTypeface(font);
        userTopicCountView.setTypeface(font);
        userCommentCountView.setTypeface(font);
        // A status of 1 hides the closed label; any other value, for example 0 or 2, shows it.
        if (topic.getI_status() == 1) {
            closedTopicView.setVisibility(View.GONE);
        } else {
            closedTopicView.setVisibility(View.VISIBLE);
        }
        this.topic = topic;
        topicId = topic.getPk_i_id();
        String userImgPath = topic.getUserImgPath();
        // The picture is set only for a non-empty path, so rebinding to a topic without one leaves
        // the previous image showing.
        if (!TextUtils.isEmpty(userImgPath)) {
            pictureView.setImageURI(Uri.parse(userImgPath));
        }
        // Concatenating with an empty string passes text, not an int, which setText would treat as
        // a string resource ID.
        userTopicCountView.setText(topic.getUserTopicCount() + "");
        userCommentCountView.setText(topic.getUserCommnetCount() + "");


        titleView.setText(topic.getS_title());
        // A movement method is required for the clickable hashtag spans to receive taps.
        detailsView.setMovementMethod(new HashtagMovementMethod());
        commentCountView.setText("" + topic.getI_comments_count());
        viewCountView.setText("" + topic.getI_views_count());
        createDateView.setText(topic.getTimeModifiedCreated(getContext(), new TimeAgo(getContext())));
        ownerNameView.setText(topic.getOwnerName());
        CharSequence details;

        // Mention IDs are resolved to nicknames through the hosting activity; the cast throws
        // ClassCastException if this view's context is not a BaseActivity.
        details = Mention.format(topic.getS_details(), new Mention.MentionResolver() {
            @Override
            public String resolveMention(long socialId) {
                BaseActivity baseActivity = (BaseActivity)getContext();
                return baseActivity.getNickname(socialId);
            }
        });
        // The SPANNABLE buffer keeps the tag spans, and a tapped tag opens the topic search with
        // the tag text as its keyword.
        detailsView.setText(tagTextView.applyTags(details, new HashtagClickListener() {
            @Override
            public void onHashtagClick(CharSequence tag) {
                AnalyticsLogger.logTopicDetailsClick("Tag");
                SearchTopicListActivity_.IntentBuilder_ builder_ = new SearchTopicListActivity_.IntentBuilder_(
                        getContext());
                builder_.withSearchKeyWord("" + tag).start();
            }
        }, Typeface.BOLD, "#ef1271" ), TextView.BufferType.SPANNABLE);

        // A disabled user gets a red label and leaves the verified badge unchanged. With no user,
        // neither branch runs, so the connection text and badge keep whatever an earlier bind set.
        if (topic.getUser() !=null && !topic.getUser().isB_enabled()) {
            userConnectionView.setText(Html.fromHtml("<font color='#EA4741'>محظورة</font>"));
        } else if(topic.getUser() !=null){
            userConnectionView.setText(Html.fromHtml(topic.getUser()
                    .getConnection(getContext())));
            if (topic.getUser().isB_verified()) {
                verifiedView.setVisibility(VISIBLE);
            } else {
                verifiedView.setVisibility(GONE);
            }
        }
        categoryView.setText("قسم "+topic.returnCatName());

    }
}
