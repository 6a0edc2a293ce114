/*
 * Disables the activity's current topic through an edit request that carries the topic id with
 * enable set to false, sent under a request key of "DEL" plus the id. While the request runs, the
 * activity shows a progress message. On an accepted response it closes the dialog, posts
 * topic-changed and profile-update events, and finishes the activity. It then flags the in-memory
 * topic disabled and deletes the matching local Realm row. Exceptions from the local step are
 * printed and ignored.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import app.util.AppUtils;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.ProfileRelatedUpdateEvent;
import cc.bridenex.community.modules.app.TopicChangedEvent;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;

import io.realm.Realm;

class DisableTopicClickListener implements DialogInterface.OnClickListener {
    final TopicBaseActivity activity;

    DisableTopicClickListener(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TopicController topicController = ApiClientFactory.create(TopicController.class);
        // Concatenating with "" passes the numeric id as a string, so 42 is sent as "42". The
        // request key takes the form "DEL42".
        topicController.editTopic(activity.getSpiceManager(), AppUtils.newBuilder("DEL").append(activity.topicId).toString(), new ApiParam.Builder().iId(activity.topicId + "").enable(false).getParams(), new BaseRequestListener() {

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
                    activity.showProgress("جاري طلب الحذف..");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                // Nothing after this check runs for a rejected response, so the dialog stays open
                // and the local topic is left alone.
                if (BaseResponse.checkResponse(response, true, activity)) {
                    dialogInterface.dismiss();


                    new TopicChangedEvent().post();
                    new ProfileRelatedUpdateEvent().post();
                    activity.finish();
                    try {
                        // The local row matching pk_i_id is deleted, not merely flagged. If no row
                        // exists, findFirst returns null and the exception ends up in the catch.
                        activity.topic.setB_enabled(false);
                        RealmHelper.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                TTopic topic = realm.where(TTopic.class).equalTo("pk_i_id", activity.topic.getPk_i_id()).findFirst();
                                topic.deleteFromRealm();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }
}
