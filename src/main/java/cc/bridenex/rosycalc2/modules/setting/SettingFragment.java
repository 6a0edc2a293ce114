/*
 * Settings screen with two calendar labels, hjri and milady, exactly one of them shown as
 * selected, and a notification switch. All three are read and written through SettingViewModel.
 * onCreate gets a SettingViewModel scoped to this fragment and a MainViewModel scoped to the
 * activity, hides the tip through the latter, and starts observing getHijriEnabled to move the
 * selection. initViews loads the switch from AppSettings and sends each toggle to
 * setMiladyEnabled. SettingFragment_ binds the view fields and attaches the click handlers.
 */
package cc.bridenex.rosycalc2.modules.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc2.MainViewModel;
import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    @ViewById(R.id.tv_hjri)
    TextView hjriTextView;
    @ViewById(R.id.tv_milady)
    TextView miladyTextView;
    @ViewById(R.id.notSwitch)
    Switch notSwitch;
    MainViewModel tipViewModel;
    SettingViewModel settingViewModel;


    @Override
    protected void initViews() {
        super.initViews();
        // Requires notSwitch to be bound. This runs from onViewChanged after binding. The saved
        // value is shown before the listener is attached, so showing it does not write it again.
        notSwitch.setChecked(AppSettings.prefs.notificationEnabled().get());
        notSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored by setMiladyEnabled, which also schedules the daily alarm
                // when the switch turns on.
                settingViewModel.setMiladyEnabled(isChecked);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, while the MainViewModel below is scoped to the activity and so
        // is shared with any fragment of it that asks for one.
        settingViewModel = ViewModelProviders.of(SettingFragment.this).get(SettingViewModel.class);
        tipViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        tipViewModel.getTips().setValue("hideTip");
        // observers
        settingViewModel.getHijriEnabled().observe(SettingFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Clearing both labels first means exactly one ends up selected, whichever value
                // arrives.
                hjriTextView.setSelected(false);
                miladyTextView.setSelected(false);
                if (aBoolean) {
                    hjriTextView.setSelected(true);
                } else {
                    miladyTextView.setSelected(true);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen calls
        // postSetting on the shared MainViewModel again.
        tipViewModel.postSetting();
    }
}
