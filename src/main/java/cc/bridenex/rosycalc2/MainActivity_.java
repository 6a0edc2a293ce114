/*
 * Gives the main screen its concrete activity, binding views from activity_main and wiring the
 * bottom tabs and tip button. During onCreate, this activity's notifier is installed so listeners
 * registered during creation attach to it, and then the previous notifier is restored. Setting the
 * content view triggers onViewChanged, which looks up the views, attaches click handlers and calls
 * initViews. Each tab handler navigates unless its destination is already shown, then raises a
 * persisted tap counter. It shows an interstitial on every n-th counted tap, with n taken from the
 * remote limits. IntentBuilder_ starts this activity.
 */
package cc.bridenex.rosycalc2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends BaseMainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and calls them on every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Maps a class to one instance. getBean returns null for an unregistered class, and putBean
     * replaces an earlier entry.
     */
    private final Map<Class<?> , Object> BeansHolder_ = new HashMap<>();


    @Override
    public<T > T getBean(Class<T >beanClass) {
        return(T) BeansHolder_.get(beanClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration goes to whichever notifier replaceNotifier made current. Restoring
        // the previous one keeps registrations made elsewhere off this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. The notify call inside
        // setContentView then runs onViewChanged.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later setContentView binds the views again, attaches the
        // listeners again and calls initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return(T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and each listener below is
        // attached only when its view is non-null.
        bottomBar = hasViews.internalFindViewById( R.id.bottomBar);
        tipButton = hasViews.internalFindViewById( R.id.tipButton);
        settingButton = hasViews.internalFindViewById( R.id.btn_setting);
        calendarButton = hasViews.internalFindViewById( R.id.btn_calendar);
        historyButton = hasViews.internalFindViewById( R.id.btn_history);
        homeButton = hasViews.internalFindViewById( R.id.btn_home);
        if (settingButton!= null) {
            settingButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    // Tapping the tab of the destination already shown returns before navigating
                    // or counting the tap.
                    Integer current = Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).getCurrentDestination().getId();
                    if (current != null && current == R.id.settingFragment) {
                        return;
                    }
                    // Popping up to app_nav, not inclusive, clears the back stack down to the
                    // graph root, so tab switches do not pile up. The settings and calendar tabs
                    // enter from the left, and home and history enter from the right.
                    Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).navigate(R.id.nav_action_to_setting_fragment,
                            null, new NavOptions.Builder().setPopUpTo(R.id.app_nav, false).setEnterAnim(R.anim.slide_in_from_left).setExitAnim(R.anim.slide_out_to_right).build());
                    // The stored count is the number of earlier taps. With SettingTapClick 3,
                    // counts 3, 6 and so on show an ad, which are the 4th and 7th taps. Count 0
                    // never does. The limit must be nonzero, since % by 0 throws
                    // ArithmeticException.
                    int count = MainApplication.prefs.settingTapCount().get();
                    // an ad is shown on every n-th tap, n coming from the remote limits
                    if (count > 0 && count % AppConfig.getInstance().limits.SettingTapClick == 0) {
                        adManager.showAd();
                    }
                    // The count is written after the check, so the next tap sees this tap
                    // included.
                    MainApplication.prefs.settingTapCount().put(count + 1);
                }

            });
        }
        if (homeButton!= null) {
            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Integer current = Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).getCurrentDestination().getId();
                    if (current != null && current == R.id.circleInfoFragment) {
                        return;
                    }
                    Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).navigate(R.id.nav_action_to_Circle_info_fragment,
                            null, new NavOptions.Builder().setPopUpTo(R.id.app_nav, false).setEnterAnim(R.anim.slide_in_fom_right).setExitAnim(R.anim.slide_out_to_left).build());
                    // Same scheme as the settings tab, with its own counter and the HomeTapClick
                    // limit.
                    int count = MainApplication.prefs.homeTapCount().get();
                    if (count > 0 && count % AppConfig.getInstance().limits.HomeTapClick == 0) {
                        adManager.showAd();
                    }
                    MainApplication.prefs.homeTapCount().put(count + 1);
                }

            });
        }
        if (calendarButton!= null) {
            calendarButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Integer current = Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).getCurrentDestination().getId();
                    if (current != null && current == R.id.CalendarFragment) {
                        return;
                    }
                    Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).navigate(R.id.nav_action_to_calendar,
                            null, new NavOptions.Builder().setPopUpTo(R.id.app_nav, false).setEnterAnim(R.anim.slide_in_from_left).setExitAnim(R.anim.slide_out_to_right).build());
                    // Same scheme, with the calendar counter and the calendarTapClick limit.
                    int count = MainApplication.prefs.calendarTapCount().get();
                    if (count > 0 && count % AppConfig.getInstance().limits.calendarTapClick == 0) {
                        adManager.showAd();
                    }
                    MainApplication.prefs.calendarTapCount().put(count + 1);
                }

            });
        }
        if (historyButton!= null) {
            historyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Integer current = Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).getCurrentDestination().getId();
                    if (current != null && current == R.id.historyFragment) {
                        return;
                    }
                    Navigation.findNavController(MainActivity_.this, R.id.navHostFragment).navigate(R.id.nav_action_to_History,
                            null, new NavOptions.Builder().setPopUpTo(R.id.app_nav, false).setEnterAnim(R.anim.slide_in_fom_right).setExitAnim(R.anim.slide_out_to_left).build());
                    // Same scheme, with the history counter and the HistoryTapClick limit.
                    int count = MainApplication.prefs.historyTapCount().get();
                    if (count > 0 && count % AppConfig.getInstance().limits.HistoryTapClick == 0) {
                        adManager.showAd();
                    }
                    MainApplication.prefs.historyTapCount().put(count + 1);
                }

            });
        }
        if (tipButton!= null) {
            tipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // tipViewCount rises on every tap. tipButtonClickCount, read below, is the
                    // counter that decides the ads.
                    MainApplication.prefs.tipViewCount().put(MainApplication.prefs.tipViewCount().get() + 1);
                    Animation anim = AnimationUtils.loadAnimation(MainActivity_.this, R.anim.scale_anim);
                    // The tips dialog opens only when this scale animation ends, through
                    // TipAnimationListener.
                    anim.setAnimationListener(new TipAnimationListener(MainActivity_.this));
                    tipButton.startAnimation(anim);
                    int count = MainApplication.prefs.tipButtonClickCount().get();
                    if (count > 0 && count % AppConfig.getInstance().limits.TipButtonClick == 0) {
                        adManager.showAd();
                    }
                    MainApplication.prefs.tipButtonClickCount().put(count + 1);
                }

            });
        }
        // Runs after all views are bound and the listeners attached.
        initViews();
    }

    @Override
    public<T > void  putBean(Class<T >beanClass, T bean) {
        BeansHolder_.put(beanClass, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context, the start goes through startActivityForResult so a result
            // can come back. Any other context uses a plain start, which ignores requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
