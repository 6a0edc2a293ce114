/*
 * List row for a single topic. The list fills it through BindableItem.bind. bindTopic fills the
 * texts, icons and counts, and caches the id, title, owner and enabled flags that the click
 * handlers use later. On attach, the view checks whether its fourth ancestor is the recycler
 * tagged "MAIN", which decides whether the category label is shown. A tap logs analytics, opens
 * the topic details and may show an interstitial ad. A long press gives admins dialogs to toggle
 * the topic or to ban or unban its owner.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.AdHost;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.home.HomeActivity;
import cc.bridenex.community.modules.topic.BaseSearchActivity;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.OtherUserProfileActivity;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.app.MainApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.BindableItem;

import app.util.AppUtils;
import app.ui.BaseActivity;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class TopicItemView extends FrameLayout implements View.OnLongClickListener, BindableItem, View.OnClickListener {

    /**
     * Formatter for the modified-time text, created once in initView and reused on every bind.
     */
    TimeAgo timeAgo;

    @ViewById(R.id.IMG_picture)
    SimpleDraweeView avatarView;

    @ViewById(R.id.TXT_owner_name)
    TextView ownerNameView;

    @ViewById(R.id.TXT_title)
    TextView titleView;

    @ViewById(R.id.catLbl)
    TextView categoryView;

    @ViewById(R.id.TXT_summery)
    TextView summaryView;

    @ViewById(R.id.TXT_date)
    TextView dateView;

    @ViewById(R.id.hasImage)
    ImageView imageIcon;

    @ViewById(R.id.TXT_comment_count)
    TextView commentCountView;

    @ViewById(R.id.TXT_view_count)
    TextView viewCountView;

    @ViewById(R.id.close)
    TextView closeLabel;

    @ViewById(R.id.verified)
    ImageView verifiedIcon;

    /**
     * Cached by bindTopic so that the click handlers and confirmation dialogs act on the topic
     * that is currently bound.
     */
    String topicTitle, ownerName;
    long topicId, ownerId;
    boolean topicEnabled, userEnabled;
    /**
     * Set in onAttachedToWindow. bindTopic reads it, so a row bound before its first attach sees
     * false.
     */
    boolean inMainTab;

    public TopicItemView(Context context) {
        super(context);
        initView();
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor. The row is its own click and long-click listener, so a tap
     * anywhere on it is handled below.
     */
    private void initView() {
        if (timeAgo == null) {
            timeAgo = new TimeAgo(getContext());
        }
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bind(Object item, int index) {
        bindTopic((TTopic) item);
    }

    public void bindTopic(TTopic data) {
        // A status of 1 hides the closed label; any other status shows it.
        closeLabel.setVisibility(data.getI_status() == 1 ? GONE : VISIBLE);
        // A null or empty path leaves the avatar unchanged.
        if (!TextUtils.isEmpty(data.getUserImgPath()))
            avatarView.setImageURI(Uri.parse(data.getUserImgPath()));
        topicId = data.getPk_i_id();
        topicTitle = data.getS_title();
        ownerName = data.getOwnerName();
        ownerId = data.getOwnerID();
        userEnabled = data.isUserEnabled();
        if (data.hasImages())
            imageIcon.setVisibility(View.VISIBLE);
        else
            imageIcon.setVisibility(View.GONE);
        titleView.setText(topicTitle);
        try {
            // If mention formatting throws, the raw details text is shown instead.
            summaryView.setText(Mention.format(data.getS_details(), new TopicMentionResolver(this)));
        } catch (Exception e) {
            e.printStackTrace();
            summaryView.setText(data.getS_details());
        }
        dateView.setText(data.getTimeModifiedTxt(getContext(), timeAgo));
        // The counts are converted to strings so that setText treats them as text rather than as a
        // resource id.
        commentCountView.setText(data.getI_comments_count() + "");
        viewCountView.setText(data.getI_views_count() + "");
        ownerNameView.setText(ownerName);
        // The verified icon needs a non-null user that is flagged as verified.
        if (data.getUser() != null && data.getUser().isB_verified())
            verifiedIcon.setVisibility(View.VISIBLE);
        else
            verifiedIcon.setVisibility(View.GONE);
        categoryView.setText(data.getCatName());
        topicEnabled = data.isB_enabled();
        if (inMainTab)
            categoryView.setVisibility(VISIBLE);
        else
            categoryView.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null ancestor or a non-View parent throws here. The exception is printed, and the
        // label keeps its current visibility.
        try {
            // The category label is shown only when the item sits in the list tagged "MAIN"
            View view = (View) getParent().getParent().getParent().getParent();
            // If the fourth ancestor is not a WebRecyclerView, inMainTab keeps its previous value.
            if (view instanceof WebRecyclerView) {
                if (view.getTag() != null && "MAIN".equals(view.getTag()))
                    inMainTab = true;
                else
                    inMainTab = false;

            }
            if (inMainTab)
                categoryView.setVisibility(VISIBLE);
            else
                categoryView.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The analytics label depends on the host activity type. Home uses "From" followed by the
        // stored last list type. Any other host logs nothing.
        if (getContext() instanceof HomeActivity) {
            AnalyticsLogger.logTopicClick(AppUtils.newBuilder("From").append(MainApplication.prefs.lastListType().get()).toString());
        } else if (getContext() instanceof OtherUserProfileActivity) {
            AnalyticsLogger.logTopicClick("FromUserProfile");
        } else if (getContext() instanceof BaseSearchActivity) {
            AnalyticsLogger.logTopicClick("FromSearch");
        }
        Context context = getContext();
        new TopicDetailsLastActivity_.IntentBuilder_(context).withMItemId(topicId).start();
        // Opens are counted only when the host is an AdHost.
        if (getContext() instanceof AdHost) {
            InterstitialAdManager adManager = ((AdHost) getContext()).getAdManager();
            int count = MainApplication.prefs.topicOpenCount().get();
            // The check uses the value read before putSum is called. So a stored count of 10 or 20
            // shows the ad on this open, while 0 never does.
            if (count > 0 && count % 10 == 0) {
                adManager.showAd();
            }
            AppUtils.putSum(count, 1, MainApplication.prefs.topicOpenCount());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (getContext() instanceof HomeActivity) {
            AnalyticsLogger.logTopicLongClick(AppUtils.newBuilder("From").append(MainApplication.prefs.lastListType().get()).toString());
        } else if (getContext() instanceof OtherUserProfileActivity) {
            AnalyticsLogger.logTopicLongClick("FromUserProfile");
        } else if (getContext() instanceof BaseSearchActivity) {
            AnalyticsLogger.logTopicLongClick("FromSearch");
        }
        // Non-admins get false, so the long press is not consumed and no dialog appears.
        if (!UserSession.isAdmin())
            return false;
        // Each label follows the cached flag. Item 0 acts on the topic and item 1 acts on the
        // owner.
        final CharSequence[] items = new CharSequence[2];
        items[0] = topicEnabled ? "حظر الموضوع" : "تفعيل الموضوع";
        items[1] = userEnabled ? "حظر الشخص" : "فك الحظر";
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the topic action; any other index is the owner action.
                if (which == 0) {
                    dialog.dismiss();
                    AlertDialog.Builder confirm = new AlertDialog.Builder(getContext());
                    confirm.setTitle(topicEnabled ? "هل حقا تريد حذف هذا الموضوع؟؟" : "هل حقا تريد تفعيل هذا الموضوع؟؟");
                    confirm.setMessage(topicTitle);
                    confirm.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the enabled state cached at bind time. Hosts that are not a
                            // BaseActivity do nothing.
                            if (getContext() instanceof BaseActivity)
                                ((BaseActivity) getContext()).toggleTopic(topicId, topicEnabled);
                        }
                    }).setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirm.create().show();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder confirm = new AlertDialog.Builder(getContext());
                    confirm.setTitle(userEnabled ? "هل تريد حقا حظر هذا الشخص؟" : "هل تريد فك الحظر عن هذا الشخص");
                    confirm.setMessage(ownerName);
                    confirm.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same call, showBanDialog with ownerId, is made whether the
                            // confirmation was for a ban or an unban.
                            if (getContext() instanceof BaseActivity)
                                ((BaseActivity) getContext()).showBanDialog(ownerId);
                        }
                    }).setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirm.create().show();
                }
            }
        });
        dialog.create().show();
        // Returning true consumes the long press, so the click handler does not also run.
        return true;
    }
}
