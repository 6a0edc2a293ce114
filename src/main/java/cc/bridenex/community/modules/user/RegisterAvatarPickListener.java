/*
 * Receives the outcome of the avatar edit dialog on the register screen and writes it into
 * RegisterActivity's avatarUri and avatarView.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;

import account.avatar.UserImageEditDialog;

import cc.bridenex.rosycalc.R;

/**
 * Keeps avatarUri and the preview in step. A crop sets both; delete clears the uri and restores
 * the placeholder.
 */
class RegisterAvatarPickListener implements UserImageEditDialog.ImageEditListener {
    /**
     * The register screen whose avatar fields are changed.
     */
    final RegisterActivity activity;

    RegisterAvatarPickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageCropped(Uri uri) {
        // The uri is stored before the preview is set, so the field always holds the last cropped
        // file.
        activity.avatarUri = uri;
        activity.avatarView.setImageURI(uri);
    }

    @Override
    public void onDelete() {
        // A null uri stands for no avatar; the preview goes back to the add-image icon.
        activity.avatarUri = null;
        activity.avatarView.setImageResource(R.mipmap.ic_add_img);
    }
}
