/*
 * Switches the activity of the camera permission request to full screen as soon as that activity
 * is created.
 */
package app.comments.ui;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Theme hook of the camera permission request opened from the comment dialog (as
 * account.avatar.ActivityCreateListener for the avatar dialog). The dialog argument is not used.
 */
class CameraPermissionCallback implements PermissionUtils.ThemeCallback {
    CameraPermissionCallback(CommentEditDialog dialog) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        com.blankj.utilcode.util.ScreenUtils.setFullScreen(activity);
    }
}
