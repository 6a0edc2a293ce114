/*
 * Handles the reply to a send made through the dialog's request manager. A reply that passes
 * checkResponse must hold the saved comment as its first object. That comment is written with
 * copyToRealmOrUpdate, so an edit replaces the stored row with the same key, and CommentEvent goes
 * out before the dialog closes. A rejected reply that carries an s_details field error puts the
 * message on the editor's inner text field; any other rejection gets only what checkResponse does.
 * Request failures go to ErrorHandler, and onRequestFinish closes the shared progress window in
 * every case.
 */
package app.comments.ui;

import android.widget.EditText;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.CommentEvent;
import cc.bridenex.community.modules.app.GoToLastPageEvent;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.Realm;

/**
 * Result of sending a new comment. On success the comment is stored, announced with a CommentEvent
 * (and a GoToLastPageEvent asking for the topic's last page when "go to the end" is ticked), and
 * the dialog closes; a field error is shown on the text.
 */
class PostCommentCallback extends BaseRequestListener {
    final CommentEditDialog dialog;

    PostCommentCallback(CommentEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, true, dialog.getContext())) {
            // get(0) assumes an accepted reply holds at least one object.
            final TComment comment = (TComment) response.getObjects().get(0);
            RealmHelper.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(comment);
                }
            });
            new CommentEvent(comment).post();
            // Fires only for new comments with the box ticked. The null check covers views that
            // were never bound.
            if (!dialog.isEdit && dialog.gotoEndCheckBox != null && dialog.gotoEndCheckBox.isChecked()) {
                new GoToLastPageEvent(dialog.topicId).post();
            }
            dialog.dismissAllowingStateLoss();
        } else if (response != null && response.mResponseStatus != null && response.mResponseStatus.errors != null
                && response.mResponseStatus.errors.get("s_details") != null && dialog.contentView != null) {
            ((EditText) dialog.contentView.findViewById(com.linkedin.android.spyglass.R.id.text_editor))
                    .setError(response.mResponseStatus.errors.get("s_details").getMessage());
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
}
