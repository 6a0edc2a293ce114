/*
 * Hosts the home screen. Fragments are swapped into the content area under the tag "FRAGMENT", the
 * sliding menu is closed before each swap, and back returns to the home circle fragment before it
 * leaves the activity. The class also answers menu and alert-dialog callbacks: a dialog id chooses
 * which custom view to show, and dismiss and reset toggle the back image and its word. slidingMenu
 * must be set before any of these callbacks run.
 */
package cc.bridenex.rosycalc.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.base.BaseActivity;
import cc.bridenex.rosycalc.fragments.NewCircleFragment;
import cc.bridenex.rosycalc.fragments.NewCircleViewFragment;
import cc.bridenex.rosycalc.fragments.simple.BaseFragment;
import cc.bridenex.rosycalc.views.FirstToUseView_;
import cc.bridenex.rosycalc.views.RosyCalc_;
import cc.bridenex.rosycalc.views.TipView;
import cc.bridenex.rosycalc.views.TipView_;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.simplealertdialog.SimpleAlertDialog;
import com.simplealertdialog.SimpleAlertDialogSupportFragment;

import nl.v.TextView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.screen_home_activity)
public class MainActivity extends BaseActivity implements SelectionListener, SimpleAlertDialog.ViewProvider {
    @ViewById(R.id.title)
    protected TextView titleView;
    @ViewById(R.id.tip)
    protected ImageButton tipButton;
    @ViewById(R.id.back)
    protected ImageView backImage;
    @ViewById(R.id.toolbar_settings)
    protected ImageButton settingsButton;
    @ViewById(R.id.content)
    protected View contentView;
    @ViewById(R.id.fab)
    protected View fabView;

    protected SimpleAlertDialogSupportFragment alertDialog;


    /**
     * Closes the menu if it is open, then replaces the content with fragment. fromRight uses the
     * app's right-side slide animations; otherwise the platform's slide-left pair is used.
     * commitAllowingStateLoss lets the swap go through even after state was saved, at the cost of
     * that swap not being restored.
     */
    private void showFragment(Fragment fragment, boolean fromRight) {

        if (slidingMenu.isMenuShowing())
            slidingMenu.toggle();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fromRight)
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        else
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // onBackPressed looks up this tag to find the current fragment.
        fragmentTransaction.replace(R.id.content, fragment, "FRAGMENT").commitAllowingStateLoss();
    }

    @Override
    public void onOptionSelected(BaseFragment fragment) {
        showFragment(fragment, false);
    }


    /**
     * Confirming only closes the menu if it is open.
     */
    @Override
    public void onConfirmed() {
        if (slidingMenu.isMenuShowing())
            slidingMenu.toggle();
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Id 101 gets a RosyCalc_ view built with the activity; any other id gets FirstToUseView_
     * built with the base context. The views are built in code rather than inflated, so
     * onFinishInflate is called by hand to run their setup.
     */
    @Override
    public View onCreateView(SimpleAlertDialog dialog, int id) {
        if (id == 101) {
            RosyCalc_ t = new RosyCalc_(this);
            t.onFinishInflate();
            return t;
        }
        Context baseContext = getBaseContext();
        FirstToUseView_ t = new FirstToUseView_(baseContext);
        t.onFinishInflate();
        return t;
    }

    /**
     * When the dialog closes, the back image and its word show and the toolbar text and icon turn
     * white. onReset hides the back image and its word again.
     */
    @Override
    public void onDismissed() {
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.backWord).setVisibility(View.VISIBLE);
        if (titleView != null)
            titleView.setTextColor(Color.WHITE);
        if (settingsButton != null)
            settingsButton.setColorFilter(Color.WHITE);
    }

    @Override
    public void onReset() {
        backImage.setVisibility(View.GONE);
        findViewById(R.id.backWord).setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(String val) {
        titleView.setText(val);
    }

    /**
     * The menu's and the about screen's share: the text (the store link) goes to the share chooser
     * and the clipboard, with the label as subject.
     */
    @Override
    public void onValuesChanged(String text, String subject) {
        shareText(text, subject);
    }

    protected SlidingMenu slidingMenu;
    protected TipView tipView;

    /**
     * Builds a fresh home fragment each time and slides it in from the right.
     */
    public void showHomeFragment() {
        NewCircleFragment it = new NewCircleViewFragment.NewCircleFragmentBuilder().createFragment();
        showFragment(it, true);
    }

    /**
     * On the home fragment, back closes the menu if it is open; otherwise it lets the system
     * handle back and swallows any exception thrown. On any other fragment, or none, it closes the
     * menu and returns home.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT");
        if (fragment instanceof NewCircleFragment) {
            if (slidingMenu.isMenuShowing())
                slidingMenu.toggle();
            else {
                try {
                    super.onBackPressed();
                } catch (Exception exc) {
                }
            }
        } else {
            if (slidingMenu.isMenuShowing())
                slidingMenu.toggle();
            showHomeFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tip view is built in code, so onFinishInflate is called by hand, as in onCreateView.
        TipView_ view = new TipView_(getBaseContext(), null);
        view.onFinishInflate();
        tipView = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
