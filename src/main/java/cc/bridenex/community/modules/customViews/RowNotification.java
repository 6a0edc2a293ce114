/*
 * Shows one notification row: avatar, HTML summary, relative date, and a highlighted background
 * when the notification is newer than the last time notifications were seen. bindNotification
 * copies the topic id, the first numeric object id and the type into fields that onClick reads.
 * Only type 1 with a positive topic id opens topic details, with the object id passed as the
 * comment to start from. Every tap, whatever the type, advances a stored counter that shows an
 * interstitial ad every tenth tap.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.AdHost;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.app.MainApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.BindableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class RowNotification extends RelativeLayout implements BindableItem,View.OnClickListener {

    @ViewById(R.id.IMG_picture)
    SimpleDraweeView imageView;

    @ViewById(R.id.TXT_owner_name)
    TextView ownerNameView;

    @ViewById(R.id.TXT_summery)
    TextView summaryView;
    @ViewById(R.id.TXT_date)
    TextView dateView;

    Long topicId,objectId;
    int type;
    /**
     * Each row has its own formatter, created in the constructor and passed to
     * getTimeModifiedPeriod on every bind.
     */
    TimeAgo timeAgo ;

    public RowNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(timeAgo==null){
            timeAgo=new TimeAgo(getContext());
        }
        setOnClickListener(this);
    }

    public RowNotification(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(timeAgo==null){
            timeAgo=new TimeAgo(getContext());
        }
        setOnClickListener(this);
    }

    @Override public void bind(Object o, int position) {
        bindNotification((TNotification) o);
    }

    public void bindNotification(TNotification notification) {
        String imgPath=notification.getUserImgPath();
        if(!TextUtils.isEmpty(imgPath)){
            imageView.setImageURI(Uri.parse(imgPath));
        }

        topicId =notification.getFk_i_topic_id();
        String object_ids=notification.getS_object_ids();
        // Reset before parsing, so a recycled row bound to a notification without ids does not
        // keep the previous row's id.
        objectId =null;
        if(!TextUtils.isEmpty(object_ids)){
            // The first entry made only of digits wins. For example, "abc,,42,7" skips "abc" and
            // the empty entry, then takes 42. A digit string too long for a long makes parseLong
            // throw, and objectId then stays null.
            String [] ids=object_ids.split(",");
            try {
                for(String idtmp : ids) {
                    if(!TextUtils.isEmpty(idtmp) && TextUtils.isDigitsOnly(idtmp)) {
                        objectId =Long.parseLong(idtmp);
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        type=notification.getI_type();
        dateView.setText(notification.getTimeModifiedPeriod(getContext(),timeAgo));
        String message=notification.getS_message();
        // A null or empty message shows empty text; anything else is rendered as HTML.
        summaryView.setText(TextUtils.isEmpty(message) ? "" : Html.fromHtml(message));
        long itemTime=notification.getDt_created_date().getTime();
        long lastVisitTime = MainApplication.prefs.notificationSeenDate().get();
        // A stored time of 0 means never seen, so every row gets the plain background. Otherwise
        // only items created strictly after the last visit are highlighted.
        if(lastVisitTime>0) {
            if (itemTime > lastVisitTime) {
                setBackgroundResource(R.drawable.selector_notification_new);
            } else {
                setBackgroundResource(R.drawable.selector_topic_cell_click);
            }
        }else {
            setBackgroundResource(R.drawable.selector_topic_cell_click);
        }
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEditProfileClick("NotificationRow");
        // Other types do not navigate, but they still count toward the ad counter below.
        if(type==1){
            if(topicId!=null && topicId>0){
                new TopicDetailsLastActivity_.IntentBuilder_(getContext())
                        .withMItemId(topicId)
                        .withMFromCommentID(objectId!=null ? objectId : 0)
                        .start();
            }
        }
        if(getContext() instanceof AdHost) {
            InterstitialAdManager mInterstitialAd=((AdHost)getContext()).getAdManager();
            int clickcounter= MainApplication.prefs.notificationClickCounter().get();
            // Same rule as the category rows: a count of 0 is skipped, and counts of 10, 20 and so
            // on show the ad before the counter is incremented.
            if(clickcounter>0 && clickcounter%10==0) {
                mInterstitialAd.showAd();
            }
            MainApplication.prefs.notificationClickCounter().put(clickcounter + 1);
        }
    }
}
