/*
 * Acts on the answer to the camera permission request. When it is granted, it creates a new image
 * file, hands the camera app a FileProvider URI to write into, and starts it as request 2;
 * BaseTopicAddActivity then uploads cameraFile. When the permission is denied, it defers to
 * PermissionHelper.
 */
package cc.bridenex.community.modules.topic;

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
 * Result of the camera permission request: on grant the camera writes a photo into a new file,
 * which comes back to the add screen as request 2.
 */
class CameraRequestHandler implements PermissionUtils.FullCallback {
    final BaseTopicAddActivity activity;

    CameraRequestHandler(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // cameraFile is set before the camera starts, so onActivityResult knows where the
            // photo went.
            activity.cameraFile = ImageFileFactory.createImageFile();
            Uri uri = FileProvider.getUriForFile(BaseApplication.appContext, "cc.bridenex.rosycalc.provider", activity.cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app read and write the URI of this app's provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // PermissionHelper is called only when some permission was denied; a forever-only denial
        // does nothing.
        if (!permissionsDenied.isEmpty()) {
            PermissionHelper.onPermissionDenied();
        }
    }
}
