/*
 * Realm transaction that writes the activity's current topic into the local database, adding it or
 * replacing the stored row with the same key.
 */
package cc.bridenex.community.modules.topic;

import io.realm.Realm;

/**
 * Stores the shown topic, so the edit screen (TopicAddActivity_ with its id) reads it as it is now.
 */
class EditTopicTransaction implements Realm.Transaction {
    final TopicBaseActivity activity;

    EditTopicTransaction(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(activity.topic);
    }
}
