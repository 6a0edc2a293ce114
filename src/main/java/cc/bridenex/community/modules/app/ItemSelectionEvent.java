package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying an item id and whether that item is now selected.
 */
public class ItemSelectionEvent extends EventBusHelper.BaseEvent {
    public boolean selected;
    public long itemId;

    public ItemSelectionEvent(long itemId, boolean selected) {
        this.itemId = itemId;
        this.selected = selected;
    }
}
