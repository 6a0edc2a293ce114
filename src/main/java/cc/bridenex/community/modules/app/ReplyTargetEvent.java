package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying one item id, distinguished from other id events by type.
 */
public class ReplyTargetEvent extends EventBusHelper.BaseEvent {
    public long itemId;

    public ReplyTargetEvent(long itemId) {
        this.itemId = itemId;
    }
}
