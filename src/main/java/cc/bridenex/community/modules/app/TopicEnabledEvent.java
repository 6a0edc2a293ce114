/*
 * Posted on the event bus with no readable payload, so receivers can act only on its type.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus signal that exposes no fields to its receivers.
 */
public class TopicEnabledEvent extends EventBusHelper.BaseEvent {
    public TopicEnabledEvent(long topicId, boolean enabled) {
    }
}
