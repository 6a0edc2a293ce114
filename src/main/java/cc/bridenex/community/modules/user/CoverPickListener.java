/*
 * Does for the cover image what the avatar listener does for the avatar. A delete clears coverUri
 * and shows the default background, and a crop stores and displays the new URI. Both set
 * coverChanged for the exit check.
 */
package cc.bridenex.community.modules.user;

import android.net.Uri;

import account.avatar.UserImageEditDialog;
import cc.bridenex.rosycalc.R;

class CoverPickListener implements UserImageEditDialog.ImageEditListener {
    final EditProfileActivity activity;

    CoverPickListener(EditProfileActivity a) {
        this.activity = a;
    }

    @Override
    public void onDelete() {
        activity.coverUri = null;
        activity.coverView.setImageResource(R.mipmap.ic_profile_bg);
        activity.coverChanged = true;
    }

    @Override
    public void onImageCropped(Uri uri) {
        activity.coverUri = uri;
        activity.coverView.setImageURI(uri);
        activity.coverChanged = true;
    }
}
