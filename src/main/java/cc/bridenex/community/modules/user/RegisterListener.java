/*
 * Handles the registration request for RegisterActivity. A progress message shows while it runs.
 * An accepted response is saved through UserSession.saveLoginResponse, so registering also logs
 * the member in. A rejected response with a non-empty error map marks the register page's email,
 * password and nickname fields, and reports avatar, device and push errors through
 * AppUtils.appendErrorMessage.
 */
package cc.bridenex.community.modules.user;

import app.util.AppUtils;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.LoggedInEvent;

import com.mellevia.robospice.listener.BaseRequestListener;

class RegisterListener extends BaseRequestListener {
    final RegisterActivity activity;

    RegisterListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // Progress exceptions are printed and dropped, so the callbacks continue.
        try {
            activity.showProgress("جاري الارسال...");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        final BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, true, activity)) {
            // Success posts LoggedInEvent and closes the screen, but only when the login data was
            // saved.
            if (UserSession.saveLoginResponse(response)) {
                new LoggedInEvent().post();
                activity.finish();
            }
        } else {
            // A rejected response with no status or an empty error map changes nothing here.
            if (response != null && response.mResponseStatus != null) {
                if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                    // Each of the three fields is set, either to its message or to null, and null
                    // clears an old error; e.g. a response with only s_nickname clears the email
                    // and password marks.
                    String emailError = response.mResponseStatus.errors.get("s_email") != null
                            ? response.mResponseStatus.errors.get("s_email").getMessage()
                            : null;
                    activity.registerEmailField.setError(emailError);
                    String passError = response.mResponseStatus.errors.get("s_password") != null
                            ? response.mResponseStatus.errors.get("s_password").getMessage()
                            : null;
                    activity.registerPasswordField.setError(passError);
                    String nickError = response.mResponseStatus.errors.get("s_nickname") != null
                            ? response.mResponseStatus.errors.get("s_nickname").getMessage()
                            : null;
                    activity.nicknameField.setError(nickError);
                    // The remaining keys have no field here, so each one present is reported on
                    // its own, in this order, with a fresh StringBuilder.
                    if (response.mResponseStatus.errors.containsKey("file_avatar"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("file_avatar"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("s_udid"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_udid"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("i_pns_type"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("i_pns_type"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("s_pns_token"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_pns_token"), new StringBuilder(), "", activity, 0);
                    return;
                }
            }
        }
    }
}
