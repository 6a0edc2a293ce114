/*
 * Carries an id and a text over the event bus; the constructor sets both once and keeps them
 * exactly as passed.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message pairing an item id with text. The text is not null-checked.
 */
public class ProfileUpdatedEvent extends EventBusHelper.BaseEvent {
    public long itemId;
    public String text;

    public ProfileUpdatedEvent(long itemId, String text) {
        this.itemId = itemId;
        this.text = text;
    }
}
