/*
 * Event that carries one comment record to bus subscribers in a public, mutable field.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TComment;

import com.mellevia.Helpers.EventBusHelper;

public class CommentEvent extends EventBusHelper.BaseEvent {
    public TComment comment;

    public CommentEvent(TComment comment) {
        this.comment = comment;
    }
}
