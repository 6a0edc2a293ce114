/*
 * Carries out a confirmed reset. It puts the setup preferences back to their defaults and deletes
 * the stored cycles through CycleHelper. It then navigates to the info entry screen and closes the
 * dialog.
 */
package cc.bridenex.rosycalc2.modules.setting;

import android.content.DialogInterface;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc2.CycleHelper;

// Reset dialog acceptance
class ResetClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept only to reach the fragment's view for navigation, so the fragment's view must still
     * exist when the positive button is pressed.
     */
    final SettingFragment fragment;

    ResetClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Setting setupDone to false sends the user back through info entry. Cycle and period
        // lengths return to 28 and 6.
        AppSettings.prefs.setupDone().put(false);
        AppSettings.prefs.cycleLength().put(28);
        AppSettings.prefs.periodLength().put(6);
        // The cycles are cleared before navigating, so the info screen opens with no saved cycle
        // data left.
        CycleHelper.clearCycles();
        // Pops back to app_nav without removing it, so the screens above it, including settings,
        // are dropped before the info screen slides in with activity_in.
        NavOptions options = new NavOptions.Builder()
                .setPopUpTo(R.id.app_nav, false)
                .setEnterAnim(R.anim.activity_in)
                .build();
        Navigation.findNavController(fragment.getView())
                .navigate(R.id.nav_action_to_info_fragment, null, options);
        // Dismissal comes last, after the preferences, cycles and navigation have all been
        // handled.
        dialog.dismiss();

    }
}
