/*
 * Routes away from the splash once its views are ready. Before setup is done, it goes to the info
 * screen. After setup, it goes to the home destination with the back stack cleared and posts
 * "show". The activity then selects home and, while the bar is pending, shows it after 1000 ms.
 */
package cc.bridenex.rosycalc2;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_splash)
public class SplashFragment extends BaseFragment {

    @Override
    protected void initViews() {
        super.initViews();
        // The ViewModel is taken from the activity, so this fragment shares BaseMainActivity's
        // MainViewModel.
        MainViewModel viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        NavController nav = Navigation.findNavController(getView());
        if (!MainApplication.prefs.setupDone().get()) {
            nav.navigate(R.id.nav_action_to_info_fragment);
        } else {
            nav.navigate(R.id.nav_action_to_Circle_info_fragment, null,
                    new NavOptions.Builder().setPopUpTo(R.id.app_nav, false)
                            .setEnterAnim(R.anim.activity_in)
                            .build());
            viewModel.postShow();
        }
    }
}
