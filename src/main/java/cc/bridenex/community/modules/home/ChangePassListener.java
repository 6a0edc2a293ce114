/*
 * Handles the change-password dialog's buttons. Cancel only closes the dialog. Confirm sends the
 * old and new passwords to the users API through the activity's spice manager. The request
 * callbacks show and hide the activity's progress message and pass failures to the error handler.
 * The dialog is closed only after the server response passes checkResponse, so a rejected change
 * leaves the dialog open for another attempt.
 */
package cc.bridenex.community.modules.home;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.user.ChangePassDialoge;

import app.ui.BaseActivity;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class ChangePassListener implements ChangePassDialoge.PasswordChangeListener {
    final BaseActivity activity;
    final ChangePassDialoge dialog;

    /**
     * Used by the settings fragment. The host activity is cast here, so the fragment must be
     * attached to a BaseActivity when this constructor runs.
     */
    ChangePassListener(UserProfileSettingFragment fragment, ChangePassDialoge dialoge) {
        this((BaseActivity) fragment.getActivity(), dialoge);
    }

    /**
     * For the dialog opened from an activity (the profile editor), whose spice manager runs the
     * request.
     */
    public ChangePassListener(BaseActivity activity, ChangePassDialoge dialoge) {
        this.activity = activity;
        this.dialog = dialoge;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(String oldPass, String newPass) {
        UsersController usersController = ApiClientFactory.create(UsersController.class);
        // The activity's spice manager runs the request (from the settings fragment, the fragment's
        // activity, which must be a BaseActivity).
        usersController.changePass(activity.getSpiceManager(), ApiParam.Builder().oldPass(oldPass).newPass(newPass).getParams(), new BaseRequestListener() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed request goes to the shared error handler with no extra context, and the
                // dialog stays open.
                ErrorHandler.handle(spiceException, null);
            }

            @Override
            public void onRequestFinish() {
                // Exceptions from the progress calls are printed and swallowed, so a callback
                // never throws back into the request machinery.
                try {
                    activity.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestStart() {
                try {
                    activity.showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                // Only a response accepted by checkResponse closes the dialog; any other response
                // keeps it on screen.
                if (BaseResponse.checkResponse(response, true, activity)) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }
}
