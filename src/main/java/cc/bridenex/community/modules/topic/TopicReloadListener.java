/*
 * Request listener for reloading the activity's topic, with the same flow as the first load. The
 * progress bar, if present, is visible only during the request. An accepted response carrying a
 * topic replaces activity.topic, is shown, and causes a topic-changed event to be posted.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;

import app.util.AppUtils;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.TopicChangedEvent;

import com.mellevia.robospice.listener.BaseRequestListener;

class TopicReloadListener extends BaseRequestListener {
    final TopicBaseActivity activity;

    TopicReloadListener(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinish() {
        // Skipped when progressBar is null, so the reload can finish even when the activity has no
        // bar bound.
        if (activity.progressBar != null)
            activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestStart() {
        if (activity.progressBar != null)
            activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, true, activity)) {
            // When getFirstObject yields null, nothing changes and no TopicChangedEvent is posted.
            TTopic topic = (TTopic) AppUtils.getFirstObject(response);
            if (topic != null) {
                activity.topic = topic;
                activity.showTopic(topic);
                new TopicChangedEvent().post();
            }
        }
    }
}
