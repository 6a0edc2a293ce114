/*
 * An event type with no fields for the event bus helper; its constructor takes a topic argument.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.EventBusHelper;

public class TopicSelectedEvent extends EventBusHelper.BaseEvent {
    public TopicSelectedEvent(TTopic tTopic) {
    }
}
