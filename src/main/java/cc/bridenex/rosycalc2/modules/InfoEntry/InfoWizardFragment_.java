/*
 * Wires InfoEntryFragment to its layout. It inflates fragment_info_wizard, looks up each view
 * field by id once the view exists, attaches the next, previous and date click handlers, and then
 * calls initViews. During onCreate it installs its own OnViewChangedNotifier and registers itself,
 * so the notifyViewChanged call in onViewCreated reaches onViewChanged. onDestroyView clears every
 * view field and the content view, and viewDestroyed_ records whether a view currently exists.
 */
package cc.bridenex.rosycalc2.modules.InfoEntry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.calendarui.DateSelectSheet;
import cc.bridenex.rosycalc2.calendarui.DateSelectSheetImpl;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoWizardFragment_ extends InfoEntryFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans are stored by putBean and read by getBean, keyed by class; an unknown type returns
     * null.
     */
    private final Map<Class<?>, Object> injectedObjects_ = new HashMap();
    /**
     * Stays true until onCreateView runs and becomes true again after onDestroyView. It is
     * volatile so other threads see the latest value.
     */
    private volatile boolean viewDestroyed_ = true;

    public InfoWizardFragment_() {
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
        // Returns null when no view exists, as before onCreateView or after onDestroyView, which
        // is why onViewChanged null-checks its click targets.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration lands on it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may already supply a view. Only a null result falls back to inflating the
        // wizard layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_wizard, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old view hierarchy be released while the fragment
        // object itself stays alive.
        contentView_ = null;
        pageIndicator = null;
        pageFlipper = null;
        nextButton = null;
        previousButton = null;
        periodMonthPicker = null;
        periodDaysPicker = null;
        yearText = null;
        monthText = null;
        dayText = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged can find
        // the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageIndicator = hasViews.internalFindViewById(R.id.worm_dots_indicator);
        pageFlipper = hasViews.internalFindViewById(R.id.flipper);
        nextButton = hasViews.internalFindViewById(R.id.next);
        previousButton = hasViews.internalFindViewById(R.id.previous);
        periodMonthPicker = hasViews.internalFindViewById(R.id.periodMonth);
        periodDaysPicker = hasViews.internalFindViewById(R.id.periodDays);
        yearText = hasViews.internalFindViewById(R.id.year);
        monthText = hasViews.internalFindViewById(R.id.month);
        dayText = hasViews.internalFindViewById(R.id.day);
        // This view only gets a click handler and is not kept in a field.
        View view_periodLastDate = hasViews.internalFindViewById(R.id.periodLastDate);

        if (nextButton != null) {
            nextButton.setOnClickListener(new InfoWizardFragment_.NextListener());
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(new InfoWizardFragment_.PreviousListener());
        }
        if (view_periodLastDate != null) {
            view_periodLastDate.setOnClickListener(new DateClickListener());
        }

        // initViews comes last because it uses the pickers, flipper and indicator fetched above,
        // plus the viewModel set in onCreate.
        initViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> type, T instance) {
        injectedObjects_.put(type, instance);
    }

    private class NextListener implements View.OnClickListener {
        public void onClick(View view_) {
            // Shown at once, before the flipper's layout listener runs.
            previousButton.setVisibility(View.VISIBLE);
            // On the third page the click saves instead of advancing. saveSettings fires
            // dialogTrigger, whose observer navigates away.
            if (pageFlipper.getDisplayedChild() == 2) {
                viewModel.saveSettings();
            } else {
                pageFlipper.setInAnimation(getContext(), R.anim.slide_in_from_left);
                pageFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_right);
                pageFlipper.showNext();
            }
        }
    }

    private class PreviousListener implements View.OnClickListener {
        public void onClick(View v) {
            // Uses the opposite slide directions from NextListener, so backward moves animate the
            // other way.
            pageFlipper.setInAnimation(getContext(), R.anim.slide_in_fom_right);
            pageFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);
            pageFlipper.showPrevious();
        }
    }

    private class DateClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Hands the sheet this fragment's view model and shows it through the child fragment
            // manager, which ties it to this fragment.
            DateSelectSheet sheet = new DateSelectSheetImpl.DateSelectSheetBuilder().build();
            sheet.setInfoEntry(viewModel);
            sheet.show(getChildFragmentManager(), "SelectDateDialog");
        }
    }
}
