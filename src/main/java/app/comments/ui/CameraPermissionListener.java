/*
 * Starts the camera once permission is granted, giving it a content link to a fresh file. That
 * file is stored on the dialog first, because the dialog's onActivityResult reads cameraFile for
 * request code 2.
 */
package app.comments.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cc.bridenex.community.utils.ImageFileFactory;
import cc.bridenex.community.utils.PermissionHelper;
import cc.bridenex.rosycalc.app.BaseApplication;

import com.blankj.utilcode.util.PermissionUtils;

import java.io.IOException;
import java.util.List;

/**
 * CAMERA permission result for the comment dialog (as account.avatar.CameraPermissionListener for
 * the avatar dialog): on grant the camera app writes a photo into a new file, which comes back to
 * the dialog with request code 2.
 */
class CameraPermissionListener implements PermissionUtils.FullCallback {
    final CommentEditDialog dialog;

    CameraPermissionListener(CommentEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // cameraFile is set before the launch. If making the file or finding a camera app
            // fails, the exception is printed and nothing starts, although cameraFile may already
            // hold the new file.
            dialog.cameraFile = ImageFileFactory.createImageFile();
            // This authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(BaseApplication.appContext, "cc.bridenex.rosycalc.provider", dialog.cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These flags let the camera app write the photo through the content link.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            dialog.startActivityForResult(intent, 2);
        } catch (IOException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // The helper runs only when permissionsDenied is not empty; otherwise a denial does
        // nothing here.
        if (!permissionsDenied.isEmpty()) {
            PermissionHelper.onPermissionDenied();
        }
    }
}
