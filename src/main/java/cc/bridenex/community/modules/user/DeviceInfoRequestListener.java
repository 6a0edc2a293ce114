/*
 * Handles the reply to a device-info request made from a user cell. On success it takes the first
 * device in the response, looks up the user row in Realm by id, and shows both in a dialog.
 * Failures go to the shared error handler. When the request finishes, the hosting activity's
 * progress indicator is hidden. The cell view's context is used for the toasts, the dialog and the
 * activity cast.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseActivity;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.rosycalc.R;

import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.util.AppUtils;

class DeviceInfoRequestListener extends BaseRequestListener {
    final UserCellView cellView;
    final long userId;

    DeviceInfoRequestListener(UserCellView userCell, long id) {
        this.cellView = userCell;
        this.userId = id;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        ErrorHandler.handle(e, null);
    }

    @Override
    public void onRequestFinish() {
        try {
            ((BaseActivity) this.cellView.getContext()).hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object response) {
        BaseResponse<TDevice> serviceResponse = (BaseResponse) response;
        if (BaseResponse.checkResponse(serviceResponse, true, this.cellView.getContext())) {
            // A missing or empty object list means the member has no device info yet, so a toast
            // says so and no dialog is shown.
            if (serviceResponse.getObjects() == null || serviceResponse.getObjects().isEmpty()) {
                Toast.makeText(this.cellView.getContext(), "المعلومات غير متوفرة بعد", Toast.LENGTH_LONG).show();
                return;
            }
            TDevice device = (TDevice) AppUtils.getFirstObject(serviceResponse);
            Context context = this.cellView.getContext();
            TUser user = null;
            DeviceInfoView infoView = (DeviceInfoView) View.inflate(context, R.layout.view_device_info, null);
            try {
                // The user lookup is best-effort: any Realm error leaves user null, and the view
                // is still bound with that null user.
                user = RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", Long.valueOf(this.userId)).findFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            infoView.bindInfo(user, device);
            new AlertDialog.Builder(this.cellView.getContext()).setView(infoView)
                    .setPositiveButton("موافق", new EmptyClickListener(this.cellView)).show();
            return;
        }
        // Reached only when checkResponse rejects the reply, and the toast puts this down to an
        // error or to the member using an old app version.
        Toast.makeText(this.cellView.getContext(), "حدثت مشكلة او ان اصدار التطبيق للعضو قديم", Toast.LENGTH_LONG).show();
    }
}
