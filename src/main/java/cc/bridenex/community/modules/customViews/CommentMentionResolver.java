/*
 * Resolves a mentioned user id in a comment to a nickname by asking the host activity. The cell's
 * context must be a BaseActivity, or the cast throws.
 */
package cc.bridenex.community.modules.customViews;

import app.ui.BaseActivity;

import cc.bridenex.community.utils.Mention;

class CommentMentionResolver implements Mention.MentionResolver {
    final CommentCellView view;

    CommentMentionResolver(CommentCellView commentCellView) {
        this.view = commentCellView;
    }

    @Override
    public String resolveMention(long userId) {
        return ((BaseActivity) view.getContext()).getNickname(userId);
    }
}
