/*
 * Adds nothing to PostCommentCallback; the isEdit check there stops the go-to-end event for edits.
 */
package app.comments.ui;

/**
 * Result of an edit: handled like a new comment's (stored, CommentEvent, dialog closed), without
 * going to the topic's end.
 */
class EditCommentCallback extends PostCommentCallback {

    EditCommentCallback(CommentEditDialog dialog) {
        super(dialog);
    }
}
