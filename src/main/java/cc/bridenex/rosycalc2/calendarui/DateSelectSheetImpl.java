/*
 * Binds DateSelectSheet's views and its save button, then runs setupViews. While super.onCreate
 * runs, onCreate installs this fragment's own OnViewChangedNotifier, registers the fragment as its
 * listener, and then restores the previous notifier. onViewCreated fires that notifier, which
 * leads to onViewChanged: it finds the views in rootView_, connects the save button to dismiss,
 * and calls setupViews. onDestroyView clears the root and the view fields, and
 * DateSelectSheetBuilder creates instances that carry the builder's arguments.
 */
package cc.bridenex.rosycalc2.calendarui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateSelectSheetImpl extends DateSelectSheet implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier; after onCreate, this fragment is its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are looked up by class through getBean and putBean; nothing shown here adds any.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View rootView_;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanType) {
        return (T) beans_.get(beanType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // rootView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null.
        return (rootView_ == null? null: (T) rootView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so registerOnViewChangedListener attaches this fragment
        // to its own notifier; the previous one is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited onCreateView returns no view here, so the sheet's layout is inflated
        // directly.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.dailog_select_date, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields so that no destroyed view is kept by the fragment between view
        // lifecycles.
        rootView_ = null;
        calendarView = null;
        dateText = null;
        typeSwitch = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calendarView = hasViews.internalFindViewById(R.id.calendar_view);
        dateText = ((TextView) hasViews.internalFindViewById(R.id.date));
        typeSwitch = ((Switch) hasViews.internalFindViewById(R.id.typeSwitch));
        {
            // The save view may be missing from the layout, and the null check then skips the
            // listener.
            View view = hasViews.internalFindViewById(R.id.save);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateSelectSheetImpl.this.dismiss();
                    }

                });
            }
        }
        // setupViews runs only after all three fields are assigned, because it uses each of them.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier registered in onCreate, so onViewChanged runs with rootView_ already
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    public static class DateSelectSheetBuilder
            extends FragmentBuilder< DateSelectSheetImpl.DateSelectSheetBuilder, DateSelectSheet > {


        /**
         * newSheet and build do the same thing: each returns a new instance with the builder's
         * arguments.
         */
        public DateSelectSheet newSheet() {
            DateSelectSheetImpl dateSelectSheet = new DateSelectSheetImpl();
            dateSelectSheet.setArguments(args);
            return dateSelectSheet;
        }

        @Override
        public DateSelectSheet build() {
            DateSelectSheetImpl dateSelectSheet = new DateSelectSheetImpl();
            dateSelectSheet.setArguments(args);
            return dateSelectSheet;
        }
    }
}
