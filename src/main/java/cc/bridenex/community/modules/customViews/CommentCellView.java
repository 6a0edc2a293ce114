/*
 * Fills one comment row from a TComment. bind receives the list item, and bindComment copies its
 * ids and text into fields and then sets every child view, so all child views must be assigned
 * before the first bind. Owner details come through the comment's linked TUser, and the visible
 * actions depend on UserSession. The ids kept here let onLongClick post the comment without going
 * back to the list.
 */
package cc.bridenex.community.modules.customViews;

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

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.CommentSelectedEvent;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.hashtag.HashtagMovementMethod;
import cc.bridenex.community.utils.hashtag.TagSelectingTextview;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.recycleview.BindableItem;

/**
 * A comment row (layout row_comment, bound by CommentCellView_): owner avatar, name, verified
 * badge and last-seen text, date, the text with mentions as profile links and tappable #tags, and
 * the image. The edit icon shows for the comment's owner and admins, the flag for everyone else.
 * A long press on the text offers the comment's actions on the topic screen (CommentSelectedEvent).
 */
public class CommentCellView extends LinearLayout implements BindableItem, View.OnLongClickListener {
    TextView contentView;
    TextView dateView;
    TextView ownerNameView;
    SimpleDraweeView ownerImageView;
    SimpleDraweeView imageView;
    TextView flagView;
    ImageView verifiedView;
    ImageView editView;
    TextView connectionView;

    long topicId;
    long commentId;
    String commentText;
    Long ownerId;
    TComment comment;

    TagSelectingTextview tagTextView = new TagSelectingTextview();

    public CommentCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(Object item, int position) {
        bindComment((TComment) item);
    }

    public void bindComment(TComment comment) {
        this.comment = comment;
        commentId = comment.pk_i_id;
        // fk_i_topic_id is a boxed Long, so a null becomes 0 rather than causing an unboxing
        // error.
        topicId = comment.fk_i_topic_id != null ? comment.fk_i_topic_id : 0;
        commentText = comment.s_details;
        // The owner id comes from the linked user when there is one, and falls back to
        // fk_i_user_id when the user is absent.
        ownerId = comment.getUser() != null ? Long.valueOf(comment.getUserId()) : comment.fk_i_user_id;

        ownerNameView.setText(comment.getOwnerName());
        String avatar = comment.getOwnerImageLink();
        if (!TextUtils.isEmpty(avatar)) {
            ownerImageView.setImageURI(Uri.parse(avatar));
        }
        dateView.setText(comment.getFormatedCreatedDate(getContext()));
        // A disabled owner shows a fixed red label instead of last-seen text; without a linked
        // user, this view is left unchanged.
        if (comment.getUser() != null && !comment.getUser().isB_enabled()) {
            connectionView.setText(Html.fromHtml("<font color='#EA4741'>محظورة</font>"));
        } else if (comment.getUser() != null) {
            connectionView.setText(Html.fromHtml(comment.getUser().getConnection(getContext())));
        }
        verifiedView.setVisibility(comment.getUser() != null && comment.getUser().isB_verified() ? VISIBLE : GONE);

        // The movement method routes taps to the spans. Mentions are formatted first, and #tags
        // are then styled bold in #ef1271 on that result.
        contentView.setMovementMethod(new HashtagMovementMethod());
        contentView.setText(tagTextView.applyTags(Mention.format(comment.s_details, new CommentMentionResolver(this)),
                new CommentHashtagListener(this), Typeface.BOLD, "#ef1271"), TextView.BufferType.SPANNABLE);

        // The image shows only when the comment has an image name; its link comes from getImgIcon.
        if (!TextUtils.isEmpty(comment.s_image_name)) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageURI(Uri.parse(comment.getImgIcon()));
        } else {
            imageView.setVisibility(GONE);
        }

        // The null check keeps the comparison from unboxing a null ownerId. An admin viewing
        // someone else's comment sees both the edit icon and the flag, while an owner sees only
        // edit.
        boolean own = ownerId != null && ownerId == UserSession.currentUserId() && UserSession.isLoggedIn();
        editView.setVisibility(own || UserSession.isAdmin() ? VISIBLE : GONE);
        flagView.setVisibility(own ? GONE : VISIBLE);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no ordinary click follows it.
        new CommentSelectedEvent(commentId).post();
        return true;
    }
}
