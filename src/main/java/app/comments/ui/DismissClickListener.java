/*
 * Dialog button listener that dismisses the comment dialog it was given, whichever button was
 * pressed.
 */
package app.comments.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BaseCommentDialog dialog;

    DismissClickListener(BaseCommentDialog baseCommentDialog) {
        this.dialog = baseCommentDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
