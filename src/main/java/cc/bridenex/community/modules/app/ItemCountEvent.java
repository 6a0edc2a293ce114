/*
 * Event that pairs an item id with a count; the constructor sets both public fields.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

public class ItemCountEvent extends EventBusHelper.BaseEvent {
    public long itemId;
    public int count;

    public ItemCountEvent(long itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }
}
