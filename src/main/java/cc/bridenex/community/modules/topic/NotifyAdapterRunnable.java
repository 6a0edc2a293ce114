/*
 * Runnable that tells the activity's recycler adapter to rebind every row, then calls
 * onAdapterChanged so the activity reacts only after the list has been told.
 */
package cc.bridenex.community.modules.topic;

class NotifyAdapterRunnable implements Runnable {
    final BaseTopicAddActivity activity;

    NotifyAdapterRunnable(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.recyclerView.getCycleAdapter().notifyDataSetChanged();
        this.activity.onAdapterChanged();
    }
}
