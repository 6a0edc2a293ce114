/*
 * Handles the Google provider login request sent from RegisterActivity.onAfterCreate. A progress
 * message shows while it runs. On an accepted response the login is saved through
 * UserSession.saveLoginResponse, after which LoggedInEvent is posted and the screen closes. A
 * rejected response is not tied to form fields; instead each known error key is reported through
 * AppUtils.appendErrorMessage.
 */
package cc.bridenex.community.modules.user;

import app.util.AppUtils;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.LoggedInEvent;

import com.mellevia.robospice.listener.BaseRequestListener;

class ProviderLoginListener extends BaseRequestListener {
    final RegisterActivity activity;

    ProviderLoginListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // Exceptions from the progress dialog are printed and dropped, so the callbacks continue.
        try {
            activity.showProgress("جاري الدخول..");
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
            // If saving fails, no event is posted and the screen stays open.
            if (UserSession.saveLoginResponse(response)) {
                new LoggedInEvent().post();
                activity.finish();
            }
        } else {
            if (response != null && response.mResponseStatus != null) {
                if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {

                    // The keys mirror the parameters RegisterActivity sends (device id, push type
                    // and token, provider type and token) plus s_email. Each key present gets its
                    // own call with a fresh StringBuilder, in this order, and any other key is
                    // ignored.
                    if (response.mResponseStatus.errors.containsKey("s_email"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_email"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("s_udid"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_udid"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("i_pns_type"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("i_pns_type"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("s_pns_token"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_pns_token"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("i_provider_type"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("i_provider_type"), new StringBuilder(), "", activity, 0);
                    if (response.mResponseStatus.errors.containsKey("s_provider_token"))
                        AppUtils.appendErrorMessage(response.mResponseStatus.errors.get("s_provider_token"), new StringBuilder(), "", activity, 0);
                    return;
                }
            }
        }
    }
}
