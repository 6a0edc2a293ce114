/*
 * Adds view lookup, a type-keyed bean map and view-change notification to SplashFragment. onCreate
 * makes this fragment's notifier current, registers itself as listener while super.onCreate runs,
 * and then restores the previous notifier. onCreateView falls back to inflating the layout when
 * the parent returns no view. onViewCreated fires the notifier, which calls back onViewChanged.
 * viewDestroyed_ is volatile so every thread sees whether a view currently exists.
 */
package cc.bridenex.rosycalc2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_splash, then hands off to initViews, which routes to the wizard or home.
 */
public final class SplashFragment_ extends SplashFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keyed by class, so a second putBean for the same type replaces the first, and getBean
     * returns null for a type never put.
     */
    private final Map<Class<?>, Object> injectedObjects_ = new HashMap();
    private volatile boolean viewDestroyed_ = true;

    public SplashFragment_() {
    }

    @Override
    protected void setupViews() {
        // Only reads the view state flag
        boolean destroyed = viewDestroyed_;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        return (T) injectedObjects_.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is
        // cleared there.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this fragment's notifier is current, so the listener
        // lands in onViewChangedNotifier_; restoring the previous notifier afterwards leaves any
        // outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_splash, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops later lookups from reaching the torn-down hierarchy.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so initViews sees a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> type, T instance) {
        injectedObjects_.put(type, instance);
    }
}
