/*
 * Adds view handling to MoodDialogFragment. onCreate registers the fragment on its own notifier.
 * onCreateView keeps or inflates the root. onViewCreated fires the notifier, and onViewChanged
 * finds the mood list and the save button and wires them. onDestroyView clears the references.
 * Saving logs an analytics event and closes the dialog. A class-keyed map backs getBean and
 * putBean, and the nested builder creates instances that carry its arguments.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DayInfoActivity;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Dialog that lists moods from DayInfoActivity.moodList. View lookup and click wiring run through
 * an OnViewChangedNotifier owned by this instance.
 */
public final class MoodDialogFragmentAnnotated extends MoodDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Set by onCreateView and cleared by onDestroyView. internalFindViewById searches only this
     * tree.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds one bean per class; putBean with a class that is already stored overwrites it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * A public no-argument constructor, which the fragment manager needs to recreate the fragment
     * after the process has been killed.
     */
    public MoodDialogFragmentAnnotated() {
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null for a class never passed to putBean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups only succeed while a view
        // exists.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while super.onCreate runs, so the listener
        // registered next lands on it. The previous notifier is then restored for other
        // components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View savedView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = savedView;
        if (rootView == null) {
            // Inflates only when the superclass supplied no view. attachToRoot is false because
            // the fragment manager adds the view to the container.
            rootView = inflater.inflate(R.layout.frament_emoji_grid, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view tree be collected.
        rootView = null;
        recyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The block below uses this without a null check, so the layout must contain
        // R.id.recycler_view.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        View recyclerView2;
        // The save button is optional. A layout without R.id.save leaves this null, and then no
        // click handler is set.
        recyclerView2 = hasViews.internalFindViewById(R.id.save);

        if (recyclerView2 != null) {
            recyclerView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    // This single key and value are the only details the logged save event
                    // carries.
                    params.put("Calender", "Save mood");
                    // This handler stores nothing itself; it logs the click and closes the dialog.
                    AnalyticsLogger.logEvent("event_click", params);
                    // The outer class is named because a bare this inside the anonymous listener
                    // would mean the OnClickListener.
                    MoodDialogFragmentAnnotated.this.dismiss();

                }
            });
        }

        {
            recyclerView.setHasFixedSize(true);
            // Vertical and not reversed, so moods run from top to bottom in list order.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // A new adapter over the shared static moodList is made on each view creation, so that
            // list must be filled before the rows are bound.
            recyclerView.setAdapter(new MoodAdapter(DayInfoActivity.moodList));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, where the views are found and wired. rootView must already be
        // set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    /**
     * Inherits the args bundle from FragmentBuilder. Each call returns a new fragment.
     */
    public static class MoodDialogFragmentBuilder extends FragmentBuilder {

        /**
         * Same as build() but typed, so callers get a MoodDialogFragment without casting.
         */
        public MoodDialogFragment createFragment() {
            MoodDialogFragmentAnnotated mDialogFragment = new MoodDialogFragmentAnnotated();
            // Arguments set at creation are kept by the fragment when the system recreates it.
            mDialogFragment    .setArguments(this.args);
            return mDialogFragment;
        }

        @Override
        public Object build() {
            // The variable is typed as Fragment, but the returned object is still a
            // MoodDialogFragmentAnnotated.
            Fragment fragment = new MoodDialogFragmentAnnotated();
            fragment.setArguments(args);
            return fragment;
        }

    }

    public static final int DEFAULT_VALUE = 0;
}
