/*
 * Dialog button handler that only dismisses the dialog that was clicked; it does not keep the
 * activity argument.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(TopicBaseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
