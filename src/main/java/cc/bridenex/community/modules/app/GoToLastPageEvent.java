/*
 * Carries one topic id over the event bus, stored as given with no existence or range check.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying a single topic id as a long.
 */
public class GoToLastPageEvent extends EventBusHelper.BaseEvent {
    public long topicId;

    public GoToLastPageEvent(long topicId) {
        this.topicId = topicId;
    }
}
