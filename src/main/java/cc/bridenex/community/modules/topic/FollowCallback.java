/*
 * Request listener for the follow action; all of its behaviour comes from TopicUpdateListener,
 * applied to the given activity.
 */
package cc.bridenex.community.modules.topic;

/**
 * Result of following a topic: handled like the other topic updates (TopicUpdateListener), which
 * show the returned topic and hide the follow progress.
 */
class FollowCallback extends TopicUpdateListener {

    FollowCallback(TopicBaseActivity activity) {
        super(activity);
    }
}
