/*
 * Adds view handling to SymptomDialogFragment. onCreate registers the fragment on a notifier it
 * owns. onCreateView keeps or inflates the content view. onViewCreated fires the notifier, and
 * onViewChanged finds recycler_view and save and sets up the list. onDestroyView clears both
 * references. Save only dismisses, so the selection is delivered by the inherited onDismiss. Beans
 * live in a class-keyed map, and the nested builder makes instances that carry its arguments.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DayInfoActivity;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete mood dialog: wires the list and the save button once the view exists.
 */
public final class SymptomDialogFragmentAnnotated extends SymptomDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * One notifier per instance, so notifications meant for other fragments do not reach this one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static final int DEFAULT_FLAG = 0x0;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;

    /**
     * Returns null for a class never passed to putBean. The cast is unchecked.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored for the class.
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no tree to search, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Own notifier swapped in around super.onCreate so the registration targets this fragment,
        // then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // inflated only when the parent returns no view; attachToRoot is false because the
            // fragment manager attaches it
            contentView_ = inflater.inflate(R.layout.frament_emoji_grid, container, false);
        }
        return contentView_;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // drop references to the destroyed view; they are reassigned on the next onViewChanged
        recyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain recycler_view. Unlike save, it is used below without a null
        // check.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        View view_save = hasViews.internalFindViewById(R.id.save);
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save only dismisses; the selection reaches the listener through onDismiss.
                    SymptomDialogFragmentAnnotated.this.dismiss();
                }
            });
        }
        // item changes do not alter the RecyclerView's own size, so it skips relayout for them
        recyclerView.setHasFixedSize(true);
        // 1 is RecyclerView.VERTICAL; with reverseLayout false, rows follow list order from the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        // A new adapter on each view creation over the shared symptomList. Positions in
        // selectedMoods index into this list, so its order must stay stable.
        recyclerView.setAdapter(new MoodAdapter(DayInfoActivity.symptomList));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // after super.onViewCreated so contentView_ is set before the lookups run
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Holds the args bundle inherited from FragmentBuilder. Each call builds a new fragment.
     */
    public static class SymptomDialogFragmentBuilder extends FragmentBuilder {

        /**
         * buildDialog and build create the same subclass with the builder's args
         */
        public SymptomDialogFragment buildDialog() {
            SymptomDialogFragmentAnnotated fragment_ = new SymptomDialogFragmentAnnotated();
            // Arguments set at creation are kept by the fragment when the system recreates it.
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            // Returns Object because FragmentBuilder declares it that way, so callers must cast
            // the result.
            SymptomDialogFragmentAnnotated fragment_ = new SymptomDialogFragmentAnnotated();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
