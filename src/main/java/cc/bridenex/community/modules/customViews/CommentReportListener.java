/*
 * Dialog click handler that reports a comment. It dismisses the dialog, then sends a report for
 * the cell's commentId through the comments API. The request runs on the activity's spice manager
 * with the arguments 1 and "SPAM". The request listener shows a progress message when the request
 * starts and hides it when the request finishes.
 */
package cc.bridenex.community.modules.customViews;

import android.content.DialogInterface;

import app.ui.BaseActivity;

import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.robospice.listener.BaseRequestListener;

class CommentReportListener implements DialogInterface.OnClickListener {
    final CommentCellView view;

    CommentReportListener(CommentCellView commentCellView) {
        this.view = commentCellView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is gone before the progress indicator appears.
        dialog.dismiss();
        ApiClientFactory.create(ComentsController.class).report(((BaseActivity) view.getContext()).getSpiceManager(), view.commentId, 1, "SPAM", new BaseRequestListener<BaseResponse>() {
            @Override
            public void onRequestStart() {
                // Any exception from the cast or the progress call is printed and swallowed, so
                // the callback returns normally.
                try {
                    ((BaseActivity) view.getContext()).showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFinish() {
                try {
                    ((BaseActivity) view.getContext()).hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
