/*
 * Concrete NewCircleFragment that inflates the circle layout, finds its views and attaches their
 * click handlers. onCreate installs its own view-change notifier around the parent's creation and
 * registers itself as the listener. onViewCreated then fires that notifier, which runs
 * onViewChanged to fill the view fields and set up the tip, info dialog and circle taps. Lookups
 * go through the saved root view, which onDestroyView clears along with the view fields; the
 * nested builder creates instances that carry the builder's arguments.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.views.NewCircleView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewCircleViewFragment extends NewCircleFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View rootView;

    /**
     * Has this fragment as its listener and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Objects stored by class through putBean; getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NewCircleViewFragment() {
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The unchecked cast holds because putBean only stores a value of type T under Class<T>.
        return (T) beans_.get(clazz);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (rootView == null) ? null : rootView.findViewById(id);
    }


    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration below goes to it, then puts the
        // previous notifier back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the circle layout is inflated
        // without attaching, since the fragment manager adds the returned view itself.
        View savedView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = savedView;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_circle, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropped so no destroyed views are held; onViewChanged sets them again when a new view is
        // created.
        circleView = null;
        imageView = null;
        infoText = null;
    }

    @Override

    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout has no view with that id; the infoimg and infoText
        // handlers are attached only when found.
        circleView = (NewCircleView) hasViews.internalFindViewById(R.id.circle);
        imageView = (ImageView) hasViews.internalFindViewById(R.id.image);
        infoText = (TextView) hasViews.internalFindViewById(R.id.infoText);
        View infoimg;
        infoimg = hasViews.internalFindViewById(R.id.infoimg);

        if (infoimg != null) {
            infoimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Circle", "tip");
                    AnalyticsLogger.logEvent("event_click", params);
                    // Logs the tap, then replaces the shown tip with another from the remaining
                    // set.
                    showNextTip();
                }
            });
        }

        if (infoText != null) {
            infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the last tip in a dialog with a single button that only dismisses it.
                    new AlertDialog.Builder(getContext()).setTitle("معلومة")
                            .setMessage(currentTip)
                            .setPositiveButton("إغلاق", new CloseDialogListener(NewCircleViewFragment.this))
                            .show();
                }
            });
        }
        // CircleClickListener reads host from this fragment at click time, so it sees whether the
        // fragment is still attached.
        circleView.setOnClickListener(new CircleClickListener(NewCircleViewFragment.this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs onViewChanged now that onCreateView has stored the root view, so the lookups find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        this.beans_.put(clazz, t);
    }

    public static final int DEFAULT_VALUE = 0;

    public static class NewCircleFragmentBuilder extends FragmentBuilder {

        /**
         * Typed variant of build; both return a new NewCircleViewFragment carrying this builder's
         * arguments.
         */
        public NewCircleFragment createFragment() {
            NewCircleViewFragment newCircleFragment = new NewCircleViewFragment();
            newCircleFragment.setArguments(this.args);
            return newCircleFragment;
        }

        @Override
        public Object build() {
            Fragment fragment = new NewCircleViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }
}
