/*
 * Carries an item id and an enabled flag. The constructor takes the id first, although the flag
 * field is declared first.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying an item id and whether that item is now selected.
 */
public class UserEnabledEvent extends EventBusHelper.BaseEvent {
    public boolean enabled;
    public long itemId;

    public UserEnabledEvent(long itemId, boolean enabled) {
        this.itemId = itemId;
        this.enabled = enabled;
    }
}
