/*
 * Sets up the home screen on top of MainActivity. onCreate makes this activity's view-change
 * notifier current, runs the parent's onCreate and sets the home layout, which leads to
 * onViewChanged. That method binds the toolbar, content and fab views and attaches handlers for
 * the side menu, back, tip and community button. It then either shows the content after making
 * sure future cycles exist, or hides the content and shows a setup dialog that cannot be
 * cancelled. Finally it attaches a right-side sliding menu and shows the home fragment, using
 * MainActivity's slidingMenu, tipView, alertDialog and showHomeFragment.
 */
package cc.bridenex.rosycalc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import app.calendar.CycleRepository;

import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.fragments.NewCircleFragment;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.simplealertdialog.SimpleAlertDialogSupportFragment;

import java.util.HashMap;
import java.util.Map;

import nl.v.TextView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OldHome2Activity_
    extends cc.bridenex.rosycalc.activities.MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * onCreate registers this activity here, and each setContentView overload notifies it, so
     * onViewChanged runs after every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class. A class that was never put returns null, and a repeated put
     * replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beanMap = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> dataClass) {
        return ((T) beanMap.get(dataClass));
    }

    public<T > void putBean(Class<T> dataClass, T bean) {
        beanMap.put(dataClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only during the parent's onCreate, and the previous one is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.screen_home_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A missing id returns null, and a view of the wrong type fails at
        // the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave these fields null. Only the four fields with click
        // handlers are null-checked.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        tipButton = ((ImageButton) hasViews.internalFindViewById(R.id.tip));
        backImage = ((ImageView) hasViews.internalFindViewById(R.id.back));
        settingsButton = ((ImageButton) hasViews.internalFindViewById(R.id.toolbar_settings));
        contentView = hasViews.internalFindViewById(R.id.content);
        fabView = hasViews.internalFindViewById(R.id.fab);
        {
            if (settingsButton!= null) {
                settingsButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity activity = OldHome2Activity_.this;
                        // Each logged click sends event_click with one Circle entry naming what
                        // was tapped.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Circle", "Menu");
                        AnalyticsLogger.logEvent("event_click", params);
                        // slidingMenu is assigned near the end of onViewChanged, before any click
                        // can reach this handler.
                        activity.slidingMenu.toggle();
                    }

                });
            }
        }
        {
            if (backImage!= null) {
                backImage.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OldHome2Activity_ activity = OldHome2Activity_.this;
                        // Nothing happens while the fragment tagged FRAGMENT is a
                        // NewCircleFragment. With no fragment under that tag, the lookup returns
                        // null, instanceof is false, and the home fragment is shown.
                        if (!(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT") instanceof NewCircleFragment)) {
                            activity.showHomeFragment();
                        }
                    }

                });
            }
        }
        {
            if (tipButton!= null) {
                tipButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActivity activity = OldHome2Activity_.this;
                        // The tip is shown before the click is logged.
                        activity.tipView.showRandomTip(activity);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Circle", "tip");
                        AnalyticsLogger.logEvent("event_click", params);
                    }

                });
            }
        }
        {
            if (fabView!= null) {
                fabView.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Activity activity = OldHome2Activity_.this;
                        // open the community app when installed, else the built-in community screen
                        if (GeneralUtils.isPackageInstalled("cc.bridenex.community", activity.getPackageManager())) {
                            Intent launchIntent = activity.getPackageManager()
                                    .getLaunchIntentForPackage("cc.bridenex.community");
                            // getLaunchIntentForPackage can return null when the package has no
                            // launchable activity. In that case the click does nothing.
                            if (launchIntent != null) {
                                activity.startActivity(launchIntent);
                            }
                        } else {
                            new HomeActivity_.IntentBuilder_(activity).start();
                        }
                    }

                });
            }
        }
        // content is shown only once the cycle data was entered; otherwise ask for it
        if (MainApplication.prefs.setupDone().get().booleanValue()) {
            // Once the data has been entered, stored cycles are carried on to at least one future
            // cycle, so the circle always has a past and a next start.
            CycleRepository.ensureFutureCycles();
            // contentView is used without a null check, so the layout must contain R.id.content.
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
            // The dialog is created once and kept in alertDialog, so later calls to onViewChanged
            // reuse it.
            if (alertDialog == null) {
                SimpleAlertDialogSupportFragment.Builder builder = new SimpleAlertDialogSupportFragment.Builder();
                builder.setUseView(true);
                builder.setTitle(getString(R.string.pop_up_title_Enter_Field));
                // The dialog cannot be cancelled, so the user has to answer it before going on.
                // Request code 1 identifies its result.
                builder.setCancelable(false);
                builder.setRequestCode(1);
                alertDialog = builder.create();
            }
            // The dialog is shown only when it is not attached, which keeps repeated calls from
            // stacking copies under the tag first.
            if (!alertDialog.isAdded() || alertDialog.isDetached()) {
                alertDialog.show(getSupportFragmentManager(), "first");
            }
        }
        (slidingMenu = new SlidingMenu(this)).setMode(SlidingMenu.RIGHT);
        // With margin touch mode, the menu can be dragged open only from the screen edge.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadowright);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35F);
        // SLIDING_CONTENT moves only the content area and leaves the window decor in place.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.screen_side_menu);
        // This is reached on both branches, so the home fragment is loaded even while the content
        // is hidden for setup.
        showHomeFragment();
    }

    /**
     * This builder adds no extras, so the screen needs nothing from the intent.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OldHome2Activity_ .IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, OldHome2Activity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other context starts the screen normally,
            // and requestCode is then ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
