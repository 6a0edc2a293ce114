package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message that carries a single item id and nothing else.
 */
public class ItemIdEvent extends EventBusHelper.BaseEvent {
    public long itemId;

    public ItemIdEvent(long itemId) {
        this.itemId = itemId;
    }
}
