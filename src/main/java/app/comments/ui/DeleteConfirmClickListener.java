/*
 * Closes the confirmation, then sends the delete through the edit dialog's request manager, so the
 * request lives only as long as that dialog does. It uses the dialog's shared progress window,
 * creating it if needed, and dismisses it when the request finishes, whatever the result. Only a
 * reply that passes checkResponse removes the local rows, posts the event and closes the dialog.
 * Failures go to ErrorHandler and leave the dialog open.
 */
package app.comments.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.CommentDeletedEvent;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * "OK" of the delete confirmation: deletes the edited comment on the server; on success it leaves
 * the local store, an CommentDeletedEvent carries its id to the lists, and the dialog closes.
 */
class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final CommentEditDialog dialog;

    DeleteConfirmClickListener(CommentEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Copied into a final local so the anonymous listener and the transaction can capture it;
        // the id is fixed at the moment of the click.
        final long commentId = dialog.commentId;
        ApiClientFactory.create(ComentsController.class).deleteComment(dialog.requestManager, commentId, new BaseRequestListener() {
            @Override
            public void onRequestStart() {
                // Reused if a send already created it; only its message changes.
                if (dialog.progressDialog == null) {
                    dialog.progressDialog = new android.app.ProgressDialog(dialog.getContext());
                }
                dialog.progressDialog.setMessage("جاري الحذف..");
                if (!dialog.progressDialog.isShowing()) {
                    dialog.progressDialog.show();
                }
            }

            @Override
            public void onRequestSuccess(Object o) {
                if (BaseResponse.checkResponse((BaseResponse) o, true, dialog.getContext())) {
                    RealmHelper.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Every row with this pk_i_id is removed; if none is found, nothing is
                            // deleted.
                            RealmResults found = realm.where(TComment.class).equalTo("pk_i_id", commentId).findAll();
                            found.deleteAllFromRealm();
                        }
                    });
                    new CommentDeletedEvent(commentId).post();
                    Toast.makeText(dialog.getContext(), "تم حذف التعليق", Toast.LENGTH_SHORT).show();
                    // dismissAllowingStateLoss lets the reply close the dialog even if it arrives
                    // after the host has saved its state.
                    dialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestFinish() {
                if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
                    dialog.progressDialog.dismiss();
                }
            }
        });
    }
}
