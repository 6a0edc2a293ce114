/*
 * When a topic is picked from the title autocomplete, copies its title into the title field,
 * removes focus from that field and opens the details screen for the topic's id.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicSelectListener implements AutoCompleteView.AutoCompleteItemSelectionListener {
    final BaseTopicAddActivity activity;

    TopicSelectListener(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelection(Object obj) {
        TTopic tTopic = (TTopic) obj;
        activity.titleEdit.setText(tTopic.getS_title());
        activity.titleEdit.clearFocus();
        new TopicDetailsLastActivity_.IntentBuilder_(activity).withMItemId(tTopic.getPk_i_id()).start();
    }
}
