/*
 * Turns a mentioned user's id into display text for Mention by looking up that user's nickname
 * through the topic-adding activity.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.utils.Mention;

class MentionTextFormatter implements Mention.MentionResolver {
    final BaseTopicAddActivity activity;

    MentionTextFormatter(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public String resolveMention(long id) {
        // An invisible separator closes the mentioned name
        return activity.getNickname(id) + "\u2063";
    }
}
