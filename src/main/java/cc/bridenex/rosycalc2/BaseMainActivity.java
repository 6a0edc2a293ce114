/*
 * Runs the main screen's startup and keeps its chrome in step with the shared MainViewModel.
 * onAfterCreate counts launches, then stops early if the intent is a push message or names a
 * topic. Otherwise it creates the ad manager, subscribes to view-model strings that hide or show
 * the bottom bar and tip button and mark one tab selected, and schedules one delayed ad. The view
 * fields are assigned by the MainActivity_ subclass after the layout is set. The observers only
 * read those fields when a value arrives.
 */
package cc.bridenex.rosycalc2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.AppConfig;

import app.messaging.PushMessagingService;
import app.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class BaseMainActivity extends BaseActivity {


    @Override
    protected void initViews() {
        super.initViews();

    }

    @ViewById(R.id.bottomBar)
    FrameLayout bottomBar;

    @ViewById(R.id.tipButton)
    View tipButton;

    @ViewById(R.id.btn_setting)
    ImageView settingButton;

    @ViewById(R.id.btn_calendar)
    ImageView calendarButton;

    @ViewById(R.id.btn_history)
    ImageView historyButton;

    @ViewById(R.id.btn_home)
    ImageView homeButton;


    /**
     * Null until onAfterCreate assigns it. ActivityChangeObserver, the delayed home post and
     * MainActivity_'s click handlers all call showAd on it.
     */
    public InterstitialAdManager adManager;

    /**
     * Scoped to this activity, so a fragment that asks ViewModelProviders.of(getActivity()) gets
     * this same instance, as SplashFragment does.
     */
    MainViewModel viewModel;

    @Override
    protected void onAfterCreate() {

        setTheme(R.style.AppThemeNoTitle);

        PushMessagingService.subscribeTopics();
        // refresh every 20th launch
        if (MainApplication.prefs.launchCount().get() % 20 == 0) {
            ((MainApplication) getApplication()).refreshData();
        }
        // The count is raised after the check, so the first launch sees 0 and refreshes (0 % 20 ==
        // 0). Launches 21, 41 and so on refresh again.
        MainApplication.prefs.launchCount().put(MainApplication.prefs.launchCount().get() + 1);
        // A handled push intent finishes the activity before any ad manager, view model or
        // observer is created.
        if (PushMessagingService.handleIntent(this, getIntent())) {
            finish();

            return;
        }

        // A non-numeric i_topic_id throws NumberFormatException, which is caught, so normal
        // startup continues. An id of zero or below also falls through to normal startup.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("i_topic_id"))) {
            try {
                long itemId = Long.parseLong(getIntent().getStringExtra("i_topic_id"));
                if (itemId > 0) {
                    new TopicDetailsLastActivity_.IntentBuilder_(this)
                            .flags(402718720)
                            .withMItemId(itemId)
                            .start();
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set here and cleared in the block at the end of this method, so the delayed home ad is
        // posted once per onAfterCreate.
        homeDelayPending = true;

        adManager = new InterstitialAdManager(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // getTips returns the same LiveData as getMessages, so this observer and the one below
        // both receive every value. str + "" turns null into "null", so the comparisons never hit
        // a null receiver.
        viewModel.getTips().observe(this, str -> {
            if ("showTip".equalsIgnoreCase(str + "")) {
                showTip();
            } else if ("hideTip".equalsIgnoreCase(str + "")) {
                tipButton.setVisibility(View.GONE);
            }
        });

        // Shows an ad on every value posted to the tips field, whatever its content.
        viewModel.tips.observe(this, new ActivityChangeObserver(this));

        viewModel.getMessages().observe(this, str -> {
            if ("hide".equalsIgnoreCase(str + "")) {
                bottomBar.setVisibility(View.GONE);
                tipButton.setVisibility(View.GONE);
                // Marks that the next tab-selection value must bring the bar back.
                bottomBarPending = true;
            } else if ("showTip".equalsIgnoreCase(str + "")) {
                showTip();
            } else if ("hideTip".equalsIgnoreCase(str + "")) {
                tipButton.setVisibility(View.GONE);
            } else {
                // Every other value, including "show" and unknown strings, counts as a tab change.
                // For example, "show" restores the bar after 1000 ms if it is pending and then
                // selects home.
                if (bottomBarPending) {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(this::showBottomBar, 1000);
                    bottomBarPending = false;
                }
                // All four are cleared first, so exactly one tab ends up selected.
                settingButton.setSelected(false);
                calendarButton.setSelected(false);
                historyButton.setSelected(false);
                homeButton.setSelected(false);

                if ("setting".equals(str)) {
                    settingButton.setSelected(true);
                } else if ("calendar".equals(str)) {
                    calendarButton.setSelected(true);
                } else if ("history".equals(str)) {
                    historyButton.setSelected(true);
                } else {
                    homeButton.setSelected(true);
                }
            }
        });


        // The delay is HomeScreenMillSecDelay milliseconds from the remote limits. The ad is
        // posted on the main looper, after adManager exists.
        if (homeDelayPending) {
            homeDelayPending = false;
            new Handler(Looper.getMainLooper())
                    .postDelayed(adManager::showAd, AppConfig.getInstance().limits.HomeScreenMillSecDelay);
        }

    }

    public View getTipButton() {
        return tipButton;
    }

    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
        // INVISIBLE keeps the tip button's layout space. The "hide" message uses GONE instead.
        tipButton.setVisibility(View.INVISIBLE);
    }

    public void showBottomBar() {
        // The slide runs only when the bar was hidden. showTip is called either way.
        if (bottomBar.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(anim);
        }
        showTip();
    }

    private void showTip() {
        // The pop-in animation plays only on a change to visible, so repeated calls do not restart
        // it.
        if (tipButton.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.scal_out);
            tipButton.setVisibility(View.VISIBLE);
            tipButton.startAnimation(anim);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return Navigation.findNavController(this, R.id.navHostFragment).navigateUp();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * The calculator sends no requests of its own, so it starts no SpiceManager.
     */
    @Override
    public boolean usesSpiceService() {
        return false;
    }

    boolean homeDelayPending = true;

    /**
     * Starts true, so the first tab value after launch also posts showBottomBar. If the bar is
     * already visible, that call only runs showTip.
     */
    boolean bottomBarPending = true;


}
