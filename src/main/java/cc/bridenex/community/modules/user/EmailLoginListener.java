/*
 * Drives the email login request's UI on RegisterActivity. Progress is shown at start and hidden
 * at finish, request failures go to ErrorHandler, and a response is judged by
 * BaseResponse.checkResponse. An accepted response must be stored through
 * UserSession.saveLoginResponse before LoggedInEvent is posted and the screen closes. A rejected
 * response that carries field errors is shown on the login page's email and password fields.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.LoggedInEvent;

import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

class EmailLoginListener extends BaseRequestListener {
    final RegisterActivity activity;

    EmailLoginListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // Exceptions from showing or hiding the progress dialog are printed and dropped, so the
        // request callbacks still run.
        try {
            activity.showProgress("جاري الارسال...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        ErrorHandler.handle(spiceException, null);
    }

    @Override
    public void onRequestFinish() {
        try {
            activity.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        // The cast assumes the request yields a BaseResponse; a null response is handed to
        // checkResponse as it is.
        final BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, true, activity)) {
            // If saving the login fails, nothing is posted and the screen stays open.
            if (UserSession.saveLoginResponse(response)) {
                new LoggedInEvent().post();
                activity.finish();
            }
        } else {
            if (response != null && response.mResponseStatus != null) {
                if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                    // A missing key yields null, and setError(null) clears that field's error, so
                    // both fields are reset on each rejected response; e.g. an error map with only
                    // s_email marks the email field and clears any old password error.
                    String emailError = response.mResponseStatus.errors.get("s_email") != null
                            ? response.mResponseStatus.errors.get("s_email").getMessage()
                            : null;
                    activity.emailField.setError(emailError);
                    String passError = response.mResponseStatus.errors.get("s_password") != null
                            ? response.mResponseStatus.errors.get("s_password").getMessage()
                            : null;
                    activity.passwordField.setError(passError);

                    return;
                }
            }
        }
    }
}
