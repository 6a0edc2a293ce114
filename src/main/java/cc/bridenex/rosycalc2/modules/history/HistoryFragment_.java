/*
 * Wires the history fragment's view into HistoryBaseFragment. onCreate installs this instance's
 * notifier while the base onCreate runs and registers this fragment as its listener. onCreateView
 * inflates fragment_history when the base returns no view and keeps that view. onViewCreated fires
 * the notifier, which calls onViewChanged to bind recycler and run initViews, and onDestroyView
 * drops the view references so lookups return null until a new view exists.
 */
package cc.bridenex.rosycalc2.modules.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryFragment_ extends HistoryBaseFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds objects per class through putBean and returns them from getBean, which yields null for
     * a class never put.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View view;
    /**
     * True while no view exists: it is cleared in onCreateView and set again in onDestroyView.
     */
    private volatile boolean initialized = true;

    @Override
    protected void setupViews() {
        // Only reads the initialization flag; nothing else to set up here.
        boolean isInitialized_ = initialized;
    }

    @Override
    public <T> T getBean(Class<T> aSuper) {
        return (T) beans.get(aSuper);
    }

    @Override
    public <T> void putBean(Class<T> aSuper, T bean) {
        beans.put(aSuper, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so any lookup
        // yields null.
        if(view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends registrations made during onCreate to this fragment's notifier, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_history, container, false);
        }
        initialized = false;
        return this.view = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
        this.recycler = null;
        initialized = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once the view exists, so recycler is bound before initViews uses it, provided the
        // layout has the recycle id.
        recycler = (RecyclerView) hasViews.internalFindViewById(R.id.recycle);
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }
}
