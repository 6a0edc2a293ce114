/*
 * Handles the choice made in the ban dialog. It either writes request fields into the shared map
 * and calls disableUser, or opens a second dialog that collects a ban length in days.
 */
package app.ui;

import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cc.bridenex.rosycalc.app.BaseApplication;

import java.util.Map;

class BanChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
    final BaseActivity activity;
    final Map map;
    final long userId;

    BanChoiceCallback(BaseActivity activity, Map map, long userId) {
        this.activity = activity;
        this.map = map;
        this.userId = userId;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        // The user id is stored as a decimal string, e.g. 17 becomes "17", before the choice is
        // known.
        map.put("i_user_id", userId + "");
        if (position == 0) {
            map.put("i_type", "1");
            map.put("b_banned", "true");
        } else if (position == 1) {
            (new MaterialDialog.Builder(activity)).title("حظر الجهاز").content("مدة الحظر بالأيام (0 للحظر بدون مدة)").inputType(InputType.TYPE_CLASS_NUMBER).input("عدد أيام الحظر", "0", new DurationInputCallback(this)).show();
            // Returns early: DurationInputCallback fills the remaining fields and sends the
            // request once days are entered.
            return true;
        }
        if (position == 2) {
            map.put("i_type", "1");
            map.put("b_banned", "false");
        }
        // A negative position means nothing was chosen, so only a toast is shown and no request is
        // sent.
        if (position < 0)
            Toast.makeText(BaseApplication.appContext, "لم يتم الاختيار", Toast.LENGTH_SHORT).show();
        else
            activity.disableUser(map);
        return true;
    }
}
