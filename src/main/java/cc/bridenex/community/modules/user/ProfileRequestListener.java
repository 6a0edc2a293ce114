/*
 * Handles the profile save request for EditProfileActivity. A progress message is shown when the
 * request starts and hidden when it finishes. A response accepted by BaseResponse.checkResponse is
 * stored through UserSaveTransaction, while a rejected one puts the server's per-field errors on
 * the matching inputs.
 */
package cc.bridenex.community.modules.user;

import android.widget.Toast;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;

class ProfileRequestListener extends BaseRequestListener {
    final EditProfileActivity activity;

    ProfileRequestListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // A failure to show the progress is only printed, so it does not interrupt the request.
        try {
            activity.showProgress("جاري الارسال...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        // Assumes the result is a BaseResponse.
        final BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, true, activity)) {
            RealmHelper.executeTransaction(new UserSaveTransaction(this, response));
        } else {
            // Each input's error is either set or cleared, because a missing key passes null to
            // setError and removes any earlier error from that input. Errors with no matching
            // input (nationality, avatar file, cover photo file) are shown as short toasts
            // instead, one for each key present.
            if (response != null && response.mResponseStatus != null && response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                activity.emailInput.setError(response.mResponseStatus.errors.get("s_email") != null ? response.mResponseStatus.errors.get("s_email").getMessage() : null);
                activity.nameInput.setError(response.mResponseStatus.errors.get("s_nickname") != null ? response.mResponseStatus.errors.get("s_nickname").getMessage() : null);
                activity.otherStatusInput.setError(response.mResponseStatus.errors.get("s_status") != null ? response.mResponseStatus.errors.get("s_status").getMessage() : null);

                if (response.mResponseStatus.errors.containsKey("i_nationality_id")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("i_nationality_id").getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (response.mResponseStatus.errors.containsKey("file_avatar")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("file_avatar").getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (response.mResponseStatus.errors.containsKey("file_cover_photo")) {
                    Toast.makeText(activity, response.mResponseStatus.errors.get("file_cover_photo").getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    @Override
    public void onRequestFinish() {
        // Hiding the progress is guarded in the same way as showing it.
        try {
            activity.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
