/*
 * Adds view binding to CycleDatesFragment. onCreate registers this object with its own notifier
 * while the base onCreate runs. onViewCreated fires that notifier, so onViewChanged binds
 * cycleList and gives it the adapter the base onCreate built. onDestroyView drops the view
 * references but keeps the adapter, so a new view gets the same list. FragmentBuilder_ creates
 * this subclass, which is what makes the binding happen.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import nl.v.ListView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CycleDatesFragment_
    extends CycleDatesFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is restored after the base onCreate, so this registration stays
        // on notifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list layout only when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.screen_cycle_dates_listview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        cycleList = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cycleList = ((ListView) hasViews.internalFindViewById(R.id.cycle_list));
        // adapter is already set here, since onCreate runs before the view is created.
        cycleList.setAdapter(adapter);
    }

    public static class FragmentBuilder_ extends FragmentBuilder {

        @Override
        public CycleDatesFragment build() {
            CycleDatesFragment_ fragment_ = new CycleDatesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
