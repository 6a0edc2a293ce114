/*
 * Dismisses the dialog whose button was pressed and does nothing else; the activity passed in is
 * not stored.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
    CloseDialogClickListener(TopicBaseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
