/*
 * Posts one long id over the event bus, stored as given without any range or existence check.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message that carries a single item id and nothing else.
 */
public class CommentDeletedEvent extends EventBusHelper.BaseEvent {
    public long itemId;

    public CommentDeletedEvent(long itemId) {
        this.itemId = itemId;
    }
}
