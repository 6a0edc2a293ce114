/*
 * Receives results from the image edit dialog for the avatar and writes them into
 * EditProfileActivity's fields. A delete clears avatarUri and shows the placeholder, and a crop
 * shows the new image. Both set avatarChanged, which the exit check reads.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;

import account.avatar.UserImageEditDialog;
import cc.bridenex.rosycalc.R;

class AvatarPickListener implements UserImageEditDialog.ImageEditListener {
    final EditProfileActivity activity;

    AvatarPickListener(EditProfileActivity a) {
        this.activity = a;
    }

    @Override
    public void onDelete() {
        activity.avatarUri = null;
        activity.avatarView.setImageResource(R.mipmap.ic_user_ni_img);
        activity.avatarChanged = true;
    }

    @Override
    public void onImageCropped(Uri uri) {
        activity.avatarUri = uri;
        activity.avatarView.setImageURI(uri);
        activity.avatarChanged = true;
    }
}
