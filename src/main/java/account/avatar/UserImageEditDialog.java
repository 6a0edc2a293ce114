/*
 * A bottom sheet that lets the user take an avatar from the gallery (request code 1) or the camera
 * (request code 2), crops it with uCrop and reports the result to an ImageEditListener. Both
 * sources arrive in onActivityResult, which starts the crop. The crop result returns to the same
 * method, and on success the cropped URI goes to the listener before the sheet dismisses. The
 * camera path first requests permission, and its listener sets cameraFile before launching; that
 * file is kept across recreation. imageUri only decides whether the delete button is shown.
 */
package account.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cc.bridenex.community.utils.ImageFileFactory;
import cc.bridenex.rosycalc.R;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.user_image_edit_dialoge)
public class UserImageEditDialog extends BottomSheetDialogFragment {
    /**
     * This may be null; every call site checks it before use, and the sheet still dismisses
     * without it.
     */
    ImageEditListener listener;
    /**
     * When true, the crop uses a square ratio and a circular dimmed overlay; otherwise it uses a
     * 4:3 frame.
     */
    boolean circleCrop;
    @ViewById(R.id.del)
    TextView deleteButton;
    private Uri imageUri;

    /**
     * Crops source into a freshly created image file. Any failure, including file creation, is
     * only printed, and no crop screen opens.
     */
    private void startCrop(Uri source) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            options.setMaxBitmapSize(2000);
            // With one column and one row, the crop frame shows no inner grid divisions.
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            if (circleCrop)
                options.setCircleDimmedLayer(true);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(80);
            Uri destinationUri = Uri.fromFile(ImageFileFactory.createImageFile());
            UCrop crop = UCrop.of(source, destinationUri)
                    .withAspectRatio(4, 3);
            // In circle mode the 4:3 builder is replaced with a 4:4 (square) one, so the circular
            // overlay fits the frame.
            if (circleCrop)
                crop = UCrop.of(source, destinationUri)
                        .withAspectRatio(4, 4);
            // Passing this fragment sends uCrop's result back to this fragment's onActivityResult
            // under UCrop.REQUEST_CROP.
            crop
                    .withOptions(options)
                    .start(getContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the views are bound. Changing imageUri afterwards has no effect until show or this
     * method runs again.
     */
    @AfterViews
    protected void updateDeleteButton() {
        if (imageUri == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ImageEditListener listener) {
        this.listener = listener;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Assigned by CameraPermissionListener just before the camera launches, and read when request
     * code 2 returns. Kept in the saved state, since the app may be recreated while the camera is
     * in front.
     */
    File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target after recreation, so a code 2 result can still find the photo
        // file.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    // Request codes: 1 = gallery pick, 2 = camera capture
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any camera result other than a cancel starts the crop from cameraFile. The photo was
        // written there through EXTRA_OUTPUT, so the intent data is not read.
        if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
            startCrop(Uri.fromFile(cameraFile));
        } else if (requestCode == 1) {
            // Gallery results are checked only for null data, not resultCode, so a cancel that
            // returns no data ends here.
            if (data == null) return;

            final Uri selectedUri = data.getData();
            startCrop(selectedUri);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            if (data == null) return;
            // A non-null output goes to the listener and closes the sheet; a null output leaves
            // the sheet open with nothing reported.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                if (listener != null) {
                    listener.onImageCropped(resultUri);
                }
                dismiss();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any other result carrying UCrop.RESULT_ERROR lands here. The error is only printed
            // and the sheet stays open.
            if (data == null) return;
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Click(R.id.pick)
    protected void onPickButtonClicked() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back under request code 1.
        startActivityForResult(intent, 1);
    }

    @Click(R.id.cam)
    protected void onCameraButtonClicked() {

        // The camera opens only from CameraPermissionListener.onGranted; the theme hook makes the
        // permission screen full screen.
        PermissionUtils.permission("CAMERA")
                .callback(new CameraPermissionListener(this))
                .theme(new ActivityCreateListener(this))
                .request();

    }

    @Click(R.id.del)
    protected void onDeleteButtonClicked() {
        if (this.listener != null) {
            listener.onDelete();
        }
        // The sheet closes whether or not a listener was notified.
        dismiss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Views are only bound once the fragment has created its view
        if (deleteButton != null) {
            if (imageUri == null) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        return super.show(transaction, tag);
    }

    /**
     * Receives either the cropped image URI or a delete request; the dialog dismisses after either
     * one.
     */
    public interface ImageEditListener extends Serializable {
        void onImageCropped(Uri imageUri);

        void onDelete();
    }

}
