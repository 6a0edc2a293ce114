/*
 * Runs the add-or-edit comment dialog. After the view is created, each control is looked up by id
 * and given a click listener, and the send button turns the typed text and any chosen image into a
 * field map for either the edit call or the post call. Lookups go through rootView, which exists
 * only between onCreateView and onDestroyView, so the bound view fields are null outside that
 * span. onCreate routes view-change registration to this instance's notifier, and onViewCreated
 * fires it; that calls onViewChanged, which binds the views and attaches the listeners before
 * initViews runs. The inherited isEdit flag chooses edit or post.
 */
package app.comments.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Utils.FileMimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

/**
 * Adds view binding and click wiring to BaseCommentDialog. The beans map serves getBean and
 * putBean, keyed by class.
 */
public final class CommentEditDialog extends BaseCommentDialog implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int NONE = 0;
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> cls) {
        // Returns null when no bean was put for cls.
        return (T) this.beans.get(cls);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int i) {
        // Gives null before onCreateView and after onDestroyView, so an onViewChanged run at those
        // times would bind every field to null.
        return this.rootView == null ? null : (T) rootView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is made current so the next line registers this fragment on
        // it. It stays current through super.onCreate, so registrations made there land on it too,
        // and the notifier that was current before is put back afterwards.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // If the superclass supplies no view, the comment_dialoge_add layout is inflated without
        // attaching it to viewGroup; the fragment framework attaches the returned view.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.comment_dialoge_add, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references keeps the destroyed view hierarchy from being held by the
        // fragment. Anything that touches them before the next onViewChanged sees null.
        this.rootView = null;
        this.sendButton = null;
        this.cancelButton = null;
        this.chooseImageView = null;
        this.titleView = null;
        this.deleteView = null;
        this.gotoEndCheckBox = null;
        this.contentView = null;
        this.imageView = null;
        this.imgContainerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This call triggers onViewChanged, so the view fields and listeners are set only after
        // the root view exists.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beans.put(cls, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id may be absent from the layout; its lookup then gives null and the matching
        // listener below is skipped.
        this.sendButton = (Button) hasViews.internalFindViewById(R.id.send);
        this.cancelButton = (Button) hasViews.internalFindViewById(R.id.cancel);
        this.chooseImageView = (ImageView) hasViews.internalFindViewById(R.id.chooseImg);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.deleteView = hasViews.internalFindViewById(R.id.delete);
        this.gotoEndCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.gotoend);
        this.contentView = (RichEditorView) hasViews.internalFindViewById(R.id.content);
        this.imageView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.image);
        this.imgContainerView = hasViews.internalFindViewById(R.id.imgContainer);
        // The camera view and the remove-image view are kept only as locals, because nothing but
        // their listeners needs them.
        View chooseCamView = hasViews.internalFindViewById(R.id.chooseCam);
        View deleteImgView = hasViews.internalFindViewById(R.id.deleteImg);
        if (this.sendButton != null) {
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog dialog = CommentEditDialog.this;
                    // Text that is only whitespace counts as empty. The error is set on the inner
                    // EditText of the rich editor, and nothing is sent.
                    if (TextUtils.isEmpty(dialog.contentView.getText().toString().trim())) {
                        ((EditText) dialog.contentView.findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setError("\u0627\u0644\u062d\u0642\u0644 \u0641\u0627\u0631\u063a!");
                    } else if (dialog.isEdit) {
                        AnalyticsLogger.logCommentDialogClick("EditComment");
                        // The edit request carries the comment id, the text serialized with its
                        // mentions, and an image part; LinkedHashMap keeps the fields in insertion
                        // order.
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("i_id", dialog.commentId);
                        map.put("s_details", Mention.serialize(dialog.contentView));
                        // With no image set, the literal "clear" is sent under file_image. With an
                        // http image, no file_image entry is added at all.
                        if (dialog.imageUri == null) {
                            map.put("file_image", "clear");
                        }
                        Uri imageUri = dialog.imageUri;
                        // Only locally picked images are uploaded; remote ones are already on the server
                        if (imageUri != null && !imageUri.toString().startsWith("http")) {
                            // The MIME type is taken from the URI string, and the same type labels
                            // the uploaded TypedFile.
                            String mimeType = FileMimeUtils.getMimeType(imageUri.toString());
                            // A GIF is uploaded from its file unchanged: a content URI is resolved
                            // to a path with getPathFromUri, and any other URI string is used as
                            // the path. Other types pass getPath to FileMimeUtils.prepareImage,
                            // and the path it returns is uploaded.
                            if ("image/gif".equalsIgnoreCase(mimeType)) {
                                map.put("file_image",
                                        new TypedFile(mimeType,
                                        (imageUri.toString().startsWith("content") ? new File(dialog.getPathFromUri(imageUri))
                                        : new File(imageUri.toString())).getAbsoluteFile()));
                            } else {
                                map.put("file_image", new TypedFile(mimeType, new File(FileMimeUtils.prepareImage(imageUri.getPath()))));
                            }
                        }
                        // The progress dialog is created once and reused across sends. It is shown
                        // only if it isn't already showing, so repeated taps reuse the same one.
                        if (dialog.progressDialog == null) {
                            dialog.progressDialog = new ProgressDialog(dialog.getContext());
                            dialog.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
                        }
                        ProgressDialog progressDialog = dialog.progressDialog;
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // The request runs on the inherited requestManager, and
                        // EditCommentCallback receives this dialog to handle the reply.
                        ApiClientFactory.create(ComentsController.class).editComment(dialog.requestManager, map, new EditCommentCallback(dialog));
                    } else {
                        AnalyticsLogger.logCommentDialogClick("SendComment");
                        // Posting sends the topic id, then any image, then the serialized text.
                        // Unlike editing, a missing or http image adds no file_image entry.
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("i_topic_id", dialog.topicId);
                        Uri imageUri = dialog.imageUri;
                        if (imageUri != null && !imageUri.toString().startsWith("http")) {
                            String mimeType = FileMimeUtils.getMimeType(imageUri.toString());
                            if ("image/gif".equalsIgnoreCase(mimeType)) {
                                map.put("file_image",
                                        new TypedFile(mimeType,
                                        (imageUri.toString().startsWith("content") ? new File(dialog.getPathFromUri(imageUri))
                                        : new File(imageUri.toString())).getAbsoluteFile()));
                            } else {
                                map.put("file_image", new TypedFile(mimeType, new File(FileMimeUtils.prepareImage(imageUri.getPath()))));
                            }
                        }
                        map.put("s_details", Mention.serialize(dialog.contentView));
                        if (dialog.progressDialog == null) {
                            dialog.progressDialog = new ProgressDialog(dialog.getContext());
                            dialog.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
                        }
                        ProgressDialog progressDialog = dialog.progressDialog;
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // Follows the same flow as editing, but through postComment with a
                        // PostCommentCallback.
                        ApiClientFactory.create(ComentsController.class).postComment(dialog.requestManager, map, new PostCommentCallback(dialog));
                    }
                }
            });
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog dialog = CommentEditDialog.this;
                    AnalyticsLogger.logCommentDialogClick("Cancell");
                    // An empty editor closes at once; dismissAllowingStateLoss lets the close go
                    // through even after the fragment state has been saved.
                    if (TextUtils.isEmpty(dialog.contentView.getText().toString().trim())) {
                        dialog.dismissAllowingStateLoss();
                    } else {
                        // Non-empty text asks for confirmation first. The positive button uses
                        // this package's DismissClickListener, which dismisses this dialog.
                        new AlertDialog.Builder(dialog.getContext())
                                .setMessage("\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f\u0629 \u0645\u0646 \u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0627\u0645\u0631\u061f")
                                .setPositiveButton("\u0646\u0639\u0645", new DismissClickListener(dialog))
                                .setNegativeButton("\u0644\u0627", new com.mellevia.Utils.DismissClickListener()).create().show();
                    }
                }
            });
        }
        if (this.deleteView != null) {
            this.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog dialog = CommentEditDialog.this;
                    AnalyticsLogger.logCommentDialogClick("Delete");
                    // Deletion happens only through the positive button, whose
                    // DeleteConfirmClickListener holds this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                    builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u062a\u0639\u0644\u064a\u0642!");
                    builder.setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0630\u0641 \u0647\u0630\u0627 \u0627\u0644\u062a\u0639\u0644\u064a\u0642 \u061f\u061f");
                    builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteConfirmClickListener(dialog))
                            .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631",
                            new com.mellevia.Utils.DismissClickListener());
                    builder.create().show();
                }
            });
        }
        if (chooseCamView != null) {
            chooseCamView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog dialog = CommentEditDialog.this;
                    AnalyticsLogger.logCommentDialogClick("Camera");
                    // The CAMERA permission is requested through PermissionUtils.
                    // CameraPermissionCallback and CameraPermissionListener, both built around
                    // this dialog, are set before request(), which comes last.
                    PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
                    permissionUtils.theme(new CameraPermissionCallback(dialog));
                    permissionUtils.callback(new CameraPermissionListener(dialog));
                    permissionUtils.request();
                }
            });
        }
        if (this.chooseImageView != null) {
            this.chooseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog dialog = CommentEditDialog.this;
                    AnalyticsLogger.logCommentDialogClick("gallary");
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // The picker is started from the fragment with request code 1, so its result
                    // returns to this fragment under that code.
                    dialog.startActivityForResult(intent, 1);
                }
            });
        }
        if (deleteImgView != null) {
            deleteImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditDialog.this.removeImage();
                }
            });
        }
        // Runs only after every field above is bound and every listener attached.
        initViews();
    }

    /**
     * build returns a CommentEditDialog carrying the builder's arguments, typed as the base class.
     */
    public static class CommentDialogBuilder extends FragmentBuilder<CommentDialogBuilder, BaseCommentDialog> {
        @Override
        public BaseCommentDialog build() {
            CommentEditDialog commentEditDialog = new CommentEditDialog();
            commentEditDialog.setArguments(this.args);
            return commentEditDialog;
        }
    }
}
