package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicSelectListener implements AutoCompleteView.b {
    final BaseTopicAddActivity activity;

    TopicSelectListener(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object obj) {
        TTopic tTopic = (TTopic) obj;
        activity.titleInput.setText(tTopic.getS_title());
        activity.titleInput.clearFocus();
        // Picking an existing topic opens its details by id instead of continuing to add a new
        // one.
        new TopicDetailsLastActivity_.IntentBuilder_(activity).withItemId(tTopic.getPk_i_id()).start();
    }
}
