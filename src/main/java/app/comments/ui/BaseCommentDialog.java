/*
 * Holds the state shared by the comment sheet and the helper listeners of this package: ids, the
 * edit flag, the starting text, the chosen image and a request manager whose life follows onCreate
 * and onDestroy. The subclass must bind the view fields before calling initViews, which fills them
 * from that state. showImage and removeImage keep the preview in step with imageUri. Images come
 * back through onActivityResult from the gallery (code 1) or the camera (code 2) and are kept as
 * bare file paths, while an edited comment's existing image stays as its http link. The helpers
 * read and write these package-private fields directly, for example cameraFile and progressDialog.
 */
package app.comments.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.utils.Mention;

import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.AppSpiceService;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;

/**
 * The comment sheet: a new comment on a topic, or the edit of one (text with mentions and one
 * optional image). CommentEditDialog binds the views and sends; this class keeps the state, fills
 * the views and takes the picked or photographed image.
 */
public abstract class BaseCommentDialog extends DialogFragment {
    /**
     * The view fields are null until the subclass binds them, and initViews and showImage use them
     * without null checks.
     */
    Button sendButton;
    Button cancelButton;
    ImageView chooseImageView;
    TextView titleView;
    View deleteView;
    CheckBox gotoEndCheckBox;
    RichEditorView contentView;
    SimpleDraweeView imageView;
    View imgContainerView;

    /**
     * Set through the setters before the dialog is shown. In edit mode commentId both finds the
     * stored comment and is the id that gets deleted.
     */
    long topicId;
    long commentId;
    boolean isEdit;
    String commentText;
    /**
     * The comment's image: a file path of a picked or photographed image, or the http link of the
     * image an edited comment already has. Null = no image.
     */
    Uri imageUri;
    /**
     * Where the camera writes the photo (request code 2).
     */
    File cameraFile;
    /**
     * Created on first use by the send and delete listeners and shared between them. onDestroy
     * dismisses it if it is still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Runs this dialog's requests from onCreate to onDestroy.
     */
    SpiceManager requestManager = new SpiceManager(AppSpiceService.class);
    DialogInterface.OnDismissListener listener;

    /**
     * Told when the dialog closes (the host hides the keyboard).
     */
    public void setListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * The text to start with, mention markup included: the edited comment's details, or a reply's
     * mention.
     */
    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Started here and stopped in onDestroy, so requests can only run between the two.
        requestManager.start(getContext());
    }

    @Override
    public void onDestroy() {
        // Closing it here keeps a progress window from staying on screen after the dialog has
        // gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // shouldStop runs only if onCreate's start took effect.
        if (requestManager.isStarted()) {
            requestManager.shouldStop();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; when it is null, nobody is told.
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    /**
     * Fills the bound views: title, delete (edit only), "go to the end" (new comments only), the
     * text with its mentions, and the image the edited comment has.
     */
    void initViews() {
        titleView.setText(isEdit ? "تعديل التعليق" : "تعليق جديد");
        deleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        gotoEndCheckBox.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        // A null or empty text leaves the editor as it is. Otherwise the caret is put after the
        // converted text.
        if (!TextUtils.isEmpty(commentText)) {
            contentView.setText(toEditorText(commentText));
            contentView.setSelection(contentView.getText().length());
        }
        // The stored comment's image is looked up only while imageUri is still null, so an image
        // already chosen wins. A missing comment or an empty image name leaves no image.
        if (isEdit && imageUri == null) {
            TComment comment = RealmHelper.realm.where(TComment.class).equalTo("pk_i_id", commentId).findFirst();
            if (comment != null && !TextUtils.isEmpty(comment.s_image_name)) {
                imageUri = Uri.parse(comment.getImgIcon());
            }
        }
        showImage();
    }

    /**
     * The markup as editor text: each mention becomes a mention span that serializes back to it.
     */
    private CharSequence toEditorText(String text) {
        // Walks the mention matches from left to right. The plain text between matches is copied
        // as it is, and each match is replaced by its group 2 as visible text, spanned by a
        // MentionSpan on a User made from group 2 and the id in group 1. Group 1 goes through
        // Long.parseLong, so it must hold a number.
        SpannableStringBuilder out = new SpannableStringBuilder();
        Matcher matcher = Mention.PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // last is where the previous match ended in the source text, so each stretch between
            // matches is copied exactly once.
            out.append(text, last, matcher.start());
            int start = out.length();
            out.append(matcher.group(2));
            out.setSpan(new MentionSpan(new User(matcher.group(2), Long.parseLong(matcher.group(1)), null)),
                    start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Copies what follows the last match, or the whole text when nothing matched.
        out.append(text, last, text.length());
        return out;
    }

    void showImage() {
        if (imageUri == null) {
            imgContainerView.setVisibility(View.GONE);
            return;
        }
        imgContainerView.setVisibility(View.VISIBLE);
        // a bare path is shown through its file link
        imageView.setImageURI(imageUri.getScheme() == null ? Uri.fromFile(new File(imageUri.toString())) : imageUri);
    }

    /**
     * Once the image is cleared, a later initViews in edit mode would look up the stored image
     * again.
     */
    void removeImage() {
        imageUri = null;
        showImage();
    }

    /**
     * The file path of a picked image. Content from a provider is copied into the cache folder
     * first; a file link gives its path.
     */
    String getPathFromUri(Uri uri) {
        // Anything other than a content link gives its path; for example, a file link to /x/y.jpg
        // yields /x/y.jpg. Content links are copied into a file.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The extension comes from the provider's MIME type, with jpg when there is none;
        // image/png, for example, gives comment_<millis>.png in the cache folder.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
        File file = new File(getContext().getCacheDir(), "comment_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        // Both streams close through try-with-resources. An IOException is only printed, and the
        // path of the file, possibly incomplete, is still returned.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Request 1 = gallery pick, 2 = camera photo into cameraFile. The image is kept as a file path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result keeps whatever image was there.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The gallery result needs a data link. The camera result relies on cameraFile, which was
        // set before the camera started because the photo is written into it.
        if (requestCode == 1 && data != null && data.getData() != null) {
            // Stored as a bare path; showImage turns it back into a file link.
            imageUri = Uri.parse(getPathFromUri(data.getData()));
        } else if (requestCode == 2 && cameraFile != null) {
            imageUri = Uri.parse(cameraFile.getAbsolutePath());
        }
        // This also runs when neither branch matched, and then it only redraws the current image.
        showImage();
    }
}
