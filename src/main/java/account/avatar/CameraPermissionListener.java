/*
 * Handles the result of the camera permission request started by UserImageEditDialog. Once
 * permission is granted, it creates an image file, exposes it through a FileProvider URI and
 * launches the camera with request code 2. The dialog's onActivityResult turns that result into a
 * crop. The target file is stored in the owner's cameraFile field, so it is still there when the
 * result arrives. On denial, the helper is notified only when the non-forever denied list is
 * non-empty.
 */
package account.avatar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cc.bridenex.community.utils.ImageFileFactory;
import cc.bridenex.community.utils.PermissionHelper;
import cc.bridenex.rosycalc.app.BaseApplication;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.List;

class CameraPermissionListener implements PermissionUtils.FullCallback {
    final UserImageEditDialog owner;

    CameraPermissionListener(UserImageEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            // This must be set on the owner before the launch, because the dialog reads cameraFile
            // when code 2 returns and passes it straight to the crop.
            owner.cameraFile = ImageFileFactory.createImageFile();
            Uri uri = FileProvider.getUriForFile(
                    BaseApplication.appContext,
                    "cc.bridenex.rosycalc.provider",
                    owner.cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These flags let the camera app write the photo through the content URI, which it
            // could not reach otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            owner.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException | IOException e) {
            e.getLocalizedMessage();
        }
        LogUtils.d(permissionsGranted);
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        if (!permissionsDenied.isEmpty()) {
            // A list holding only forever-denied permissions skips this, and those permissions are
            // just logged.
            PermissionHelper.onPermissionDenied();
        }
        LogUtils.d(permissionsDenied, permissionsDeniedForever);
    }
}
