/*
 * Reports the progress and result of the contact-us send request back to ContactUsActivity. A
 * progress message covers the request and transport failures go to ErrorHandler. A server reply
 * either closes the screen or puts the server's field errors under the title and details inputs.
 */
package cc.bridenex.community.modules.user;

import android.widget.Toast;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.ErrorClass;

import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Map;

/**
 * Result of a contact message: on success the user is thanked and the screen closes; field errors
 * go to their fields.
 */
class ContactRequestListener extends BaseRequestListener {
    /**
     * The screen whose progress, inputs and finish this listener drives. Its inputs must already
     * be bound when a reply with field errors arrives.
     */
    final ContactUsActivity activity;

    ContactRequestListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // Shown when the request starts; onRequestFinish hides it.
        activity.showProgress("جاري الارسال...");
    }

    @Override
    public void onRequestFinish() {
        activity.hideProgress();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Transport failures leave both inputs without an error; only a server reply can mark
        // fields.
        ErrorHandler.handle(e, null);
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // checkResponse alone decides success. The true flag and the activity are handed to it
        // unchanged.
        if (BaseResponse.checkResponse(response, true, activity)) {
            Toast.makeText(activity, "تم ارسال رسالتك، شكرا لتواصلك", Toast.LENGTH_LONG).show();
            // Only success closes the screen, so a failed send keeps what the user typed.
            activity.finish();
        } else if (response != null && response.mResponseStatus != null && response.mResponseStatus.errors != null) {
            Map<String, ErrorClass> errors = response.mResponseStatus.errors;
            // Keys are the server's field names. A missing key leaves that input untouched, so
            // errors for s_title alone mark only the title.
            if (errors.get("s_title") != null) {
                activity.titleInput.setError(errors.get("s_title").getMessage());
            }
            if (errors.get("s_details") != null) {
                activity.detailsInput.setError(errors.get("s_details").getMessage());
            }
        }
    }
}
