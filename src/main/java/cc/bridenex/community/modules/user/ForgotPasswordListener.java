/*
 * Handles the forgot-password request for RegisterActivity. A progress message shows while it
 * runs. An accepted response returns the flipper to the login page through onBackFromForgotClick,
 * and a rejected one puts the server's s_email message on the forgot-password email field.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.robospice.listener.BaseRequestListener;

class ForgotPasswordListener extends BaseRequestListener {
    final RegisterActivity activity;

    ForgotPasswordListener(RegisterActivity activity) {
        this.activity = activity;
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
            // Uses the same transition as the back button on that page.
            activity.onBackFromForgotClick();
        } else {
            if (response != null && response.mResponseStatus != null) {
                if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                    // A non-empty error map without s_email gives null here, which clears any
                    // earlier error on the field.
                    String emailError = response.mResponseStatus.errors.containsKey("s_email")
                            ? response.mResponseStatus.errors.get("s_email").getMessage()
                            : null;
                    activity.forgotEmailField.setError(emailError);
                }
            }
        }
    }
}
