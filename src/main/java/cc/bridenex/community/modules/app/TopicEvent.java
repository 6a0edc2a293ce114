/*
 * Event that carries one topic record in a public, mutable field.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.EventBusHelper;

public class TopicEvent extends EventBusHelper.BaseEvent {
    public TTopic topic;

    public TopicEvent(TTopic topic) {
        this.topic = topic;
    }
}
