/*
 * Binds the calendar screen's views, click handlers and dialogs onto CalendarFragment, and places
 * the shared calendar view in R.id.calender as a child fragment. During onCreate this fragment
 * registers itself with its own OnViewChangedNotifier. onViewCreated then fires that notifier,
 * which calls onViewChanged to look up the TextViews through internalFindViewById against
 * rootView_. onDestroyView drops rootView_ and every bound view, so lookups return null until a
 * new view is created. Other screens, such as MenuFragment, get an instance through
 * MainViewFragmentBuilder.
 */
package cc.bridenex.rosycalc.fragments;

import app.calendar.CycleCalendar;
import app.calendar.CycleRepository;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.simplealertdialog.SimpleAlertDialog;

import java.util.Calendar;
import java.util.HashMap;

public final class MainViewFragment
        extends CalendarFragment
        implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    public final static int DEFAULT_VALUE = 0x0;
    private android.view.View rootView_;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. It holds one bean per class, and a later put
     * replaces the earlier one.
     */
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        //noinspection unchecked
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView_ is unset.
        android.view.View view = this.rootView_;
        if (view == null) {
            return null;
        }
        //noinspection unchecked
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration on the next line lands on it and
        // not on whichever notifier was current. The previous notifier is restored after the
        // superclass onCreate, so other objects keep theirs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The superclass may already supply a view. The layout is inflated here only when it
        // returns null, and it is not attached to the container because the fragment manager adds
        // it.
        rootView_ = super.onCreateView(layoutInflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = layoutInflater.inflate(R.layout.fragment_main_view, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the root and every bound view, so the fragment holds no views between
        // onDestroyView and the next onCreateView.
        rootView_ = null;
        menstrualDaysInfo = null;
        ovulDaysInfo = null;
        remainingDays = null;
        todySummary = null;
        calcRosy = null;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A lookup gives null if the layout lacks the id, and each listener below is set only when
        // its view was found.
        menstrualDaysInfo = ((nl.v.TextView) hasViews.internalFindViewById(R.id.menstrual_days_info));
        ovulDaysInfo = ((nl.v.TextView) hasViews.internalFindViewById(R.id.ovul_days_info));
        remainingDays = ((nl.v.TextView) hasViews.internalFindViewById(R.id.remaining_days));
        todySummary = ((nl.v.TextView) hasViews.internalFindViewById(R.id.tody_summery));
        calcRosy = ((nl.v.TextView) hasViews.internalFindViewById(R.id.calc_rosy));
        {
            android.widget.TextView view = ((android.widget.TextView) todySummary);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        // Logs the click, then shows the summary dialog unless it is already on
                        // screen. Any failure while showing it is printed and ignored.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Calender", "Summery");
                        AnalyticsLogger.logEvent("event_click", params);
                        try {
                            if (!summaryDialog.isShowing()) {
                                summaryDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }

        }
        {
            android.widget.TextView view = ((android.widget.TextView) calcRosy);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Calender", "calculator");
                        AnalyticsLogger.logEvent("event_click", params);
                        // The dialog fragment is built on the first click and reused on later
                        // clicks.
                        if (calculatorDialog == null) {
                            com.simplealertdialog.SimpleAlertDialogSupportFragment.Builder builder = new com.simplealertdialog.SimpleAlertDialogSupportFragment.Builder();
                            builder.setUseView(true);
                            builder.setTitle(getActivity().getString(R.string.pop_up_title_calculator));
                            builder.setCancelable(false);
                            builder.setRequestCode(101);
                            calculatorDialog = builder.create();
                            calculatorDialog.setCancelable(true);
                        }
                        // The fragment manager throws when asked to show a fragment that is
                        // already added, so a second tap while the dialog is up does nothing.
                        if (!calculatorDialog.isVisible() && !calculatorDialog.isAdded()) {
                            calculatorDialog.show(getActivity().getSupportFragmentManager(), "first");
                        }
                    }

                });
            }

        }
        {
            android.widget.TextView view = ((android.widget.TextView) remainingDays);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        // Moves the shared calendar view to the current date.
                        CycleCalendar.getCalendarView().moveToDate(Calendar.getInstance().getTime());
                    }

                });
            }

        }

        // A new summary dialog is built each time the views are bound. If describeStatus throws,
        // the dialog keeps only its title.
        summaryDialog = new SimpleAlertDialog(getActivity());
        summaryDialog.setTitle(getActivity().getString(R.string.pop_up_title_summary_of_today_period));
        try {
            summaryDialog.setMessage(CycleRepository.describeStatus());
        } catch (Exception e) {
        }
        summaryDialog.setCancelable(true);


        // replace drops any fragment already in R.id.calender from an earlier bind before adding
        // the calendar view, built anew for this screen while an earlier screen still holds its own.
        CycleCalendar.resetCalendarView();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.calender, CycleCalendar.getCalendarView())
                .commit();

    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that the view exists, which binds the fields and listeners above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class MainViewFragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder<MainViewFragmentBuilder, cc.bridenex.rosycalc.fragments.CalendarFragment> {

        @Override
        public CalendarFragment build() {
            // Passes the builder's args on as the fragment's arguments.
            cc.bridenex.rosycalc.fragments.MainViewFragment calendarFragment_ = new MainViewFragment();
            calendarFragment_.setArguments(args);
            return calendarFragment_;
        }
    }
}
