/*
 * Hooks into the permission request so the activity it opens is switched to full screen as soon as
 * that activity is created.
 */
package account.avatar;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

class ActivityCreateListener implements PermissionUtils.ThemeCallback {
    ActivityCreateListener(UserImageEditDialog dialog) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        com.blankj.utilcode.util.ScreenUtils.setFullScreen(activity);
    }
}
