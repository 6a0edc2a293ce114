/*
 * Drives a three-page setup wizard. Two number pickers feed the period and cycle lengths into a
 * fragment-scoped InfoEntryViewModel. A selected date, seeded with today, is shown as year, month
 * and day text in Hijri or Gregorian form. onCreate must run before initViews, because it assigns
 * viewModel and registers the date observer that initViews then triggers. When the view model
 * fires its dialog trigger, the fragment navigates to the circle info screen and calls postShow on
 * the activity-scoped MainViewModel, pairing with the postHide made in onCreate.
 */
package cc.bridenex.rosycalc2.modules.InfoEntry;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.BaseMainActivity;
import cc.bridenex.rosycalc2.MainViewModel;

import com.rd.PageIndicatorView;
import com.shawnlin.numberpicker.NumberPicker;

import app.ui.BaseFragment;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import ru.cleverpumpkin.calendar.CalendarDate;

@EFragment(R.layout.fragment_info_wizard)
public class InfoEntryFragment extends BaseFragment {

    /**
     * These view fields are assigned by the subclass's onViewChanged and nulled in its
     * onDestroyView, so they are null whenever no view exists.
     */
    @ViewById(R.id.worm_dots_indicator)
    PageIndicatorView pageIndicator;
    @ViewById(R.id.flipper)
    ViewFlipper pageFlipper;
    @ViewById(R.id.next)
    View nextButton;
    @ViewById(R.id.previous)
    View previousButton;
    @ViewById(R.id.periodMonth)
    NumberPicker periodMonthPicker;
    @ViewById(R.id.periodDays)
    NumberPicker periodDaysPicker;
    @ViewById(R.id.year)
    TextView yearText;
    @ViewById(R.id.month)
    TextView monthText;
    @ViewById(R.id.day)
    TextView dayText;

    /**
     * Assigned in onCreate from this fragment's own ViewModel scope, so it outlives view
     * recreation but is not shared with the activity.
     */
    InfoEntryViewModel viewModel;


    @Override
    protected void initViews() {
        super.initViews();

        // Page state is refreshed on each layout pass of the flipper rather than in the button
        // handlers, so it follows every showNext and showPrevious.
        pageFlipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The indicator counts the other way from the flipper: child 0 selects dot 2,
                // child 1 selects dot 1 and the last child selects dot 0. The previous button is
                // hidden only on the first page.
                if (pageFlipper.getDisplayedChild() == 0) {
                    previousButton.setVisibility(View.GONE);
                    pageIndicator.setSelection(2);
                } else if (pageFlipper.getDisplayedChild() == 1) {
                    previousButton.setVisibility(View.VISIBLE);
                    pageIndicator.setSelection(1);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    pageIndicator.setSelection(0);
                }
            }
        });

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_bold.ttf");
        periodDaysPicker.setTypeface(typeface);
        // Pads values to two digits, so 7 shows as 07.
        periodDaysPicker.setFormatter("%02d");
        periodDaysPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day picker sets the period length, which saveSettings later stores one
                // lower.
                viewModel.setPeriodLength(newVal);
            }
        });

        periodMonthPicker.setTypeface(typeface);
        periodMonthPicker.setFormatter("%02d");
        periodMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // This picker's value becomes the cycle length, for example 28.
                viewModel.setCycleLength(newVal);
            }
        });

        // Setting today fires the selectedDate observer from onCreate, which fills the three date
        // texts. initViews runs on each new view, so a date picked earlier is replaced when the
        // view is recreated.
        viewModel.getSelectedDate().setValue(new CalendarDate(new Date()).getDate());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(InfoEntryViewModel.class);
        // The trigger is an ActionLiveData, so only non-null values arrive here. saveSettings
        // sends an empty string to reach this handler. getView must be non-null for
        // findNavController to work.
        viewModel.getDialogTrigger().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                NavController controller = Navigation.findNavController(getView());
                // popUpTo app_nav with inclusive false removes the wizard and everything above
                // app_nav from the back stack before the circle info screen opens.
                controller.navigate(R.id.nav_action_to_Circle_info_fragment, null, new NavOptions.Builder().setPopUpTo(R.id.app_nav, false).setEnterAnim(R.anim.activity_in).build());
                ViewModelProviders.of(getActivity()).get(MainViewModel.class).postShow();
            }
        });

        viewModel.getSelectedDate().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Date date = (Date) o;
                // Hijri mode converts the Gregorian fields first, passing the month plus one. The
                // converted 1-based month then indexes the name table minus one, so month 9 reads
                // names()[8].
                if (viewModel.isHijri()) {
                    CalendarDate calendarDate = new CalendarDate(date);
                    DateTime dateData = CalendarConverter.toHijri(calendarDate.getYear(), calendarDate.getMonth() + 1, calendarDate.getDayOfMonth());
                    yearText.setText("" + dateData.getYear());
                    monthText.setText("" + ru.cleverpumpkin.calendar.utils.HijriMonths.names()[dateData.getMonth().intValue() - 1]);
                    dayText.setText("" + dateData.getDay());
                } else {
                    // Year and day use English digits, while the month uses the Arabic standalone
                    // month name (pattern LLLL).
                    yearText.setText(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(date));
                    monthText.setText(new SimpleDateFormat("LLLL", new Locale("ar")).format(date));
                    dayText.setText(new SimpleDateFormat("dd", Locale.ENGLISH).format(date));
                }
            }
        });

        // Hides on creation. The dialog-trigger handler calls postShow once the wizard saves.
        ViewModelProviders.of(getActivity()).get(MainViewModel.class).postHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseMainActivity) getContext()).hideBottomBar();
    }
}
