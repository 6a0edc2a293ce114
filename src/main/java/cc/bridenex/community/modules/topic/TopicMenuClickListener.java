/*
 * Handles taps on the topic menu list and picks an action by row position. Row 0 runs
 * EditTopicTransaction and opens the add screen with the topic id. Row 1 asks for confirmation
 * before a delete or disable. Row 2 asks before switching the topic's status. Each row first logs
 * an analytics click. The confirmation dialogs hand their buttons to separate listener classes
 * that hold the same activity, so the work for rows 1 and 2 happens only when a button is pressed,
 * after this method has returned.
 */
package cc.bridenex.community.modules.topic;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.mellevia.Helpers.RealmHelper;

class TopicMenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity that owns the menu; the branches below read its topicId, topic and menuDialog
     * fields.
     */
    final TopicBaseActivity activity;

    TopicMenuClickListener(TopicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            AnalyticsLogger.logTopicDetailsClick("EditTopic");
            // EditTopicTransaction receives the activity, and the add screen that opens next is
            // given this.activity.topicId as its only extra.
            RealmHelper.executeTransaction(new EditTopicTransaction(this.activity));
            new TopicAddActivity_.IntentBuilder_(this.activity).withTopicId(this.activity.topicId).start();
        } else if (position == 1) {
            AnalyticsLogger.logTopicDetailsClick("DelTopic");
            // The owner deletes the topic; anyone else disables it
            if (UserSession.currentUserId() == this.activity.topic.getFk_i_user_id()) {
                // Both branches use the same title, message and button labels; only the button
                // listeners differ, so any change to the wording has to be made in both places.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0648\u0636\u0648\u0639!");
                builder.setMessage("\u0645\u0648\u0636\u0648\u0639\u0643 \u064a\u0633\u062a\u0641\u064a\u062f \u0645\u0646\u0647 \u0639\u062f\u062f \u0643\u0628\u064a\u0631 \u0645\u0646 \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0648 \u062a\u0631\u0643\u0647 \u062f\u0648\u0646 \u062d\u0630\u0641 \u064a\u0633\u0627\u0639\u062f \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0647\u0644 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0642\u0627\u064b \u062d\u0630\u0641\u0647 \u061f");
                // Neither button does anything yet; the listeners run only when the user chooses,
                // which is after the menu has been dismissed below.
                builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteTopicClickListener(this.activity)).setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new DismissClickListener(this.activity));
                builder.create().show();
            } else {
                // Same dialog as the owner branch, but confirming goes to
                // DisableTopicClickListener and cancelling goes to CancelClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0648\u0636\u0648\u0639!");
                builder.setMessage("\u0645\u0648\u0636\u0648\u0639\u0643 \u064a\u0633\u062a\u0641\u064a\u062f \u0645\u0646\u0647 \u0639\u062f\u062f \u0643\u0628\u064a\u0631 \u0645\u0646 \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0648 \u062a\u0631\u0643\u0647 \u062f\u0648\u0646 \u062d\u0630\u0641 \u064a\u0633\u0627\u0639\u062f \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0647\u0644 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0642\u0627\u064b \u062d\u0630\u0641\u0647 \u061f");
                builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DisableTopicClickListener(this.activity)).setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new CancelClickListener(this.activity));
                builder.create().show();
            }
        } else if (position == 2) {
            AnalyticsLogger.logTopicDetailsClick("CloseTopic");
            // getI_status() is read for both strings. Status 1 selects the first string of each
            // pair, and any other value selects the second. For example, status 0 shows the second
            // title and the second message.
            String title = this.activity.topic.getI_status() == 1 ? "\u0645\u0646\u0639 \u0627\u0644\u062a\u0639\u0644\u064a\u0642\u0627\u062a!" : "\u0627\u0644\u0633\u0645\u0627\u062d \u0628\u0627\u0644\u062a\u0639\u0644\u064a\u0642 !";
            String message = this.activity.topic.getI_status() == 1 ? "\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u0645\u0646\u0639 \u0627\u0644\u062a\u0639\u0644\u064a\u0642 \u0639\u0644\u0649 \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639 \u061f\u061f \u0633\u064a\u062a\u0645 \u0645\u0634\u0627\u0647\u062f\u062a\u0647 \u0645\u0646 \u0642\u0628\u0644 \u0627\u0644\u0627\u062e\u0631\u064a\u0646 \u0648 \u0644\u0643\u0646 \u0644\u0646 \u064a\u0643\u0648\u0646 \u0628\u0627\u0633\u062a\u0637\u0627\u0639\u062a\u0647\u0645 \u0627\u0636\u0627\u0641\u0629 \u062a\u0639\u0644\u064a\u0642\u0627\u062a \u0639\u0644\u064a\u0647." : "\u0633\u064a\u062a\u0645 \u0641\u062a\u062d \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639 \u0644\u0644\u062a\u0639\u0644\u064a\u0642 \u0639\u0644\u064a\u0647";
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new ToggleTopicStatusClickListener(this.activity)).setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new CloseDialogClickListener(this.activity));
            builder.create().show();
        }
        // Runs for every position, including ones outside 0 to 2, so the menu closes even when no
        // action was chosen. The AlertDialogs shown above are separate dialogs and stay open.
        this.activity.menuDialog.dismiss();
    }
}
