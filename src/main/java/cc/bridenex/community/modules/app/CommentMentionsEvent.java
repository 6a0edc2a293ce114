/*
 * Event that pairs a comment with the users it mentions, for event bus subscribers.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TMentionUser;

import com.mellevia.Helpers.EventBusHelper;

import java.util.List;

public class CommentMentionsEvent extends EventBusHelper.BaseEvent {
    public TComment comment;
    /**
     * Stored as given, so the caller and the subscribers share the same list.
     */
    public List<TMentionUser> mentions;

    public CommentMentionsEvent(TComment comment, List<TMentionUser> mentions) {
        this.comment = comment;
        this.mentions = mentions;
    }
}
