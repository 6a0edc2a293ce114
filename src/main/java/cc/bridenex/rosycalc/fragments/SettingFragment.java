/*
 * Extends SettingsFragment so that its view fields are bound and its click handlers attached once
 * the settings screen exists. onCreate registers this fragment with its own OnViewChangedNotifier.
 * onCreateView keeps the root view, falling back to the screen_setting layout. onViewCreated then
 * fires the notifier, which calls onViewChanged. That method looks up each view through
 * internalFindViewById, wires the handlers, and finally calls initViews. onDestroyView drops the
 * root view and most of the view references.
 */
package cc.bridenex.rosycalc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

import nl.v.EditText;
import nl.v.TextView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment extends SettingsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned from onCreateView. It is null before the view is created and after
     * onDestroyView, and internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class, one per class. A later putBean for the same class replaces the
     * earlier one, and getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast, so the caller must ask for the class the bean was stored under, or a
        // ClassCastException appears where the result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in so that the registration on the next line
        // attaches this listener to it. The previous notifier is restored after super.onCreate, so
        // objects created afterwards are not registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent class supplies a view, that view is used. Otherwise screen_setting is
        // inflated with attachToRoot false, leaving the fragment manager to add it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.screen_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references stops the fragment from holding on to views after its view
        // hierarchy is destroyed; onViewChanged rebinds them on the next onCreateView.
        contentView_ = null;
        gorgeCalendarView = null;
        hijriCalendarView = null;
        yesView = null;
        noView = null;
        singleView = null;
        marriedView = null;
        notificationDayInput = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no view with that id. Every listener below
        // is therefore attached only when its view exists.
        gorgeCalendarView = ((TextView) hasViews.internalFindViewById(R.id.gorge_cal));
        hijriCalendarView = ((TextView) hasViews.internalFindViewById(R.id.hijri_cal));
        yesView = ((TextView) hasViews.internalFindViewById(R.id.yes));
        noView = ((TextView) hasViews.internalFindViewById(R.id.no));
        singleView = ((TextView) hasViews.internalFindViewById(R.id.single));
        marriedView = ((TextView) hasViews.internalFindViewById(R.id.maried));
        cycleAvgInput = ((EditText) hasViews.internalFindViewById(R.id.cycle_avg));
        notificationDayInput = ((EditText) hasViews.internalFindViewById(R.id.notification_day_value));
        menstrualDaysInput = ((EditText) hasViews.internalFindViewById(R.id.menstrual_days));
        View view_reset = hasViews.internalFindViewById(R.id.reset);
        View view_moreApps = hasViews.internalFindViewById(R.id.ramzApp);
        if (gorgeCalendarView != null) {
            gorgeCalendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onGorgeClick();
                }
            });
        }
        if (hijriCalendarView != null) {
            hijriCalendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onHijriClick();
                }
            });
        }
        if (singleView != null) {
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onSingleClick();
                }
            });
        }
        if (marriedView != null) {
            marriedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onMarriedClick();
                }
            });
        }
        if (view_reset != null) {
            view_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs a reset click as event_click with Setting=Reset before asking for
                    // confirmation. The reset itself is left to confirmDialog, which is shown here
                    // with an empty tag.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Setting", "Reset");
                    AnalyticsLogger.logEvent("event_click", params);
                    confirmDialog.show(getFragmentManager(), "");
                }
            });
        }
        if (yesView != null) {
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onYesClick();
                }
            });
        }
        if (noView != null) {
            noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.this.onNoClick();
                }
            });
        }
        if (view_moreApps != null) {
            view_moreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store's publisher search in whatever app handles ACTION_VIEW for
                    // that URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
                }
            });
        }
        // Runs last so that initViews sees every field already bound and every handler already
        // attached.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged search the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Both build methods create a SettingFragment carrying the builder's args. buildFragment
     * returns it typed as SettingsFragment, while build returns it as Object.
     */
    public static class SettingFragmentBuilder extends FragmentBuilder {

        public SettingsFragment buildFragment() {
            SettingFragment fragment_ = new SettingFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            SettingFragment fragment_ = new SettingFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
