/*
 * CommentCellView posts this on a long press of a comment's text, with that comment's pk_i_id as
 * itemId.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying one item id, distinguished from other id events by type.
 */
public class CommentSelectedEvent extends EventBusHelper.BaseEvent {
    public long itemId;

    public CommentSelectedEvent(long itemId) {
        this.itemId = itemId;
    }
}
