/*
 * Settings screen for the user profile. It shows the change-password entry only when a session is
 * logged in, and it lays out the switch right to left. Its subclass binds both view fields before
 * calling setupViews, so they must be non-null by the time this runs.
 */
package cc.bridenex.community.modules.home;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import app.ui.BaseFragment;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.user_profile_setting_dialoge)
public class UserProfileSettingFragment extends BaseFragment {

    @ViewById(R.id.switchCompat)
    SwitchCompat passSwitch;

    @ViewById(R.id.editpass)
    TextView passwordField;

    @Override
    protected void setupViews() {
        // GONE rather than INVISIBLE removes the password row from layout, so a logged-out user
        // sees no empty gap.
        if (UserSession.isLoggedIn()) {
            passwordField.setVisibility(View.VISIBLE);
        } else passwordField.setVisibility(View.GONE);
        passSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });
        // Right-to-left direction is forced on the switch alone, whatever the direction of the
        // rest of the screen.
        ViewCompat.setLayoutDirection(passSwitch, ViewCompat.LAYOUT_DIRECTION_RTL);
    }
}
