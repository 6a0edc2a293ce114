/*
 * Handles the response to a follow-related topic update. This class overrides only finish and
 * success, so the only thing it does to the loading bar is hide it at the end. When the server
 * accepts and returns a topic, that topic replaces the activity's copy and is shown again, and
 * follow-changed and profile-update events are posted.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;

import app.util.AppUtils;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.ProfileRelatedUpdateEvent;
import cc.bridenex.community.modules.app.TopicFollowChangedEvent;

import com.mellevia.robospice.listener.BaseRequestListener;

class TopicUpdateListener extends BaseRequestListener {
    final TopicBaseActivity activity;

    TopicUpdateListener(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinish() {
        // The loading bar is hidden only when it is bound; a null bar is skipped.
        if (activity.loadingBar != null)
            activity.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // A rejected response, or one without a topic, leaves the activity's topic and views
        // unchanged and posts no events.
        if (BaseResponse.checkResponse(response, true, activity)) {
            TTopic topic = (TTopic) AppUtils.getFirstObject(response);
            if (topic != null) {
                activity.topic = topic;
                activity.showTopic(topic);

                // TopicFollowChangedEvent and then ProfileRelatedUpdateEvent are posted only when a
                // topic came back.
                new TopicFollowChangedEvent().post();
                new ProfileRelatedUpdateEvent().post();

            }
        }
    }
}
