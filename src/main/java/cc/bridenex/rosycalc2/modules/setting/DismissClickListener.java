/*
 * Closes the reset confirmation dialog for its cancel button and changes nothing; the fragment
 * passed to the constructor is not kept.
 */
package cc.bridenex.rosycalc2.modules.setting;

import android.content.DialogInterface;

// Reset dialog dismiss
class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(SettingFragment settingFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
