package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message carrying a single topic id as a long.
 */
public class TopicIdEvent extends EventBusHelper.BaseEvent {
    public long topicId;

    public TopicIdEvent(long topicId) {
        this.topicId = topicId;
    }
}
