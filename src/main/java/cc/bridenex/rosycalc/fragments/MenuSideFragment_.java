/*
 * Binds the side menu's list view, sends each item tap to onMenuItemClick with the tapped item as
 * a String, and calls setUpAdapter once the list is bound. It follows the same notifier sequence
 * as the other fragment subclasses: registration during the base onCreate, onViewChanged fired
 * from onViewCreated, and the view references dropped again in onDestroyView.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import nl.v.ListView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding to MenuFragment, the side menu. This subclass, not the base class, must be
 * created, or menuListView and its click handler are never set.
 */
public final class MenuSideFragment_
    extends MenuFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null while no view exists; onViewChanged then leaves menuListView null and skips
        // attaching the click handler.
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
        // The displaced notifier is restored afterwards, so only notifier_ holds this
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu layout is inflated only when the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_menu_listview, container, false);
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
        // menuListView belonged to the destroyed view, so it is dropped with it.
        menuListView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menuListView = ((ListView) hasViews.internalFindViewById(R.id.menu_listview));
        if (menuListView!= null) {
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    // Items from the list's adapter are cast to String, so the adapter set up by
                    // setUpAdapter must hold Strings or the tap throws ClassCastException.
                    MenuSideFragment_.this.onMenuItemClick(((String) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Called after the lookup above so that setUpAdapter can use menuListView; it is called
        // even when the list was not found.
        setUpAdapter();
    }

}
