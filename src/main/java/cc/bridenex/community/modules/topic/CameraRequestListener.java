/*
 * Theme callback for the camera permission request: when the permission request screen is created,
 * it is switched to full screen.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Theme hook of the camera permission request: the request screen is shown full screen.
 */
class CameraRequestListener implements PermissionUtils.ThemeCallback {
    CameraRequestListener(BaseTopicAddActivity activity) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        com.blankj.utilcode.util.ScreenUtils.setFullScreen(activity);
    }
}
