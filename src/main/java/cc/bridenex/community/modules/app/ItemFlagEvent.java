package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus signal that exposes no fields to its receivers.
 */
public class ItemFlagEvent extends EventBusHelper.BaseEvent {
    public ItemFlagEvent(long itemId, boolean flagged) {
    }
}
