/*
 * Turns an owner id in a topic's mention text into a nickname via the host activity. A context
 * that is not a BaseActivity throws, and bindTopic catches that and shows the raw text instead.
 */
package cc.bridenex.community.modules.customViews;

import app.ui.BaseActivity;

import cc.bridenex.community.utils.Mention;

class TopicMentionResolver implements Mention.MentionResolver {
    final TopicItemView view;

    TopicMentionResolver(TopicItemView topicItemView) {
        this.view = topicItemView;
    }

    @Override
    public String resolveMention(long OwnerId) {
        return ((BaseActivity) view.getContext()).getNickname(OwnerId);
    }
}
