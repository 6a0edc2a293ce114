/*
 * Flips the current topic's status on the server. It builds an edit request with the topic's
 * pk_i_id and the opposite status, and sends it under a key of "Close" plus topicId. While the
 * request runs, the activity shows a progress message. Once the server accepts, the dialog closes.
 * The topic returned in the response then replaces the activity's copy, is rebound to the views,
 * and the screen is refreshed.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import app.util.AppUtils;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.robospice.listener.BaseRequestListener;

class ToggleTopicStatusClickListener implements DialogInterface.OnClickListener {
    final TopicBaseActivity activity;

    ToggleTopicStatusClickListener(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        ApiParam.Builder paramBuilder = new ApiParam.Builder();
        paramBuilder.iId(activity.topic.getPk_i_id() + "");
        // Status 1 becomes 2 and any other value becomes 1, so a topic whose status is 0 or 3 is
        // also sent as 1.
        if (activity.topic.getI_status() == 1)
            paramBuilder.topicStatus(2);
        else paramBuilder.topicStatus(1);
        TopicController topicController = ApiClientFactory.create(TopicController.class);
        topicController.editTopic(activity.getSpiceManager(), AppUtils.newBuilder("Close").append(activity.topicId).toString(), paramBuilder.getParams(), new BaseRequestListener() {
            @Override
            public void onRequestFinish() {
                try {
                    activity.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onRequestStart() {
                try {
                    activity.showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                if (BaseResponse.checkResponse(response, true, activity)) {
                    dialogInterface.dismiss();
                    try {
                        // Only the first returned object is used. An empty collection makes next()
                        // throw, and a non-topic object fails the cast. Either exception is
                        // printed, and the old topic stays on screen.
                        TTopic topic = (TTopic) response.getObjects().iterator().next();
                        if (topic != null) {
                            // activity.topic is updated before rebinding, and the next toggle
                            // reads getI_status from this field, so the next request flips from
                            // the new status.
                            activity.topic = topic;
                            activity.topicBinder.bindTopic(topic);
                            activity.refreshViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        });
    }
}
