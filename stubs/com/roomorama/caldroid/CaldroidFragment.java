// Stand-in for Caldroid's CaldroidFragment (com.roomorama:caldroid, the app's fork with date4j and Hijri dates; the
// served Caldroid needs the old support library): a fragment showing one month as six weeks of date cells under its
// title, previous/next arrows and the weekday names. Cells come from the cell layout and are styled by the cell
// decorator; taps and long presses go to the listener. With the alternate calendar on, the months and dates are
// Umm al-Qura Hijri ones.
//
// The calendar layout (setCalendarLayout) is used when it holds a ViewGroup with the id name "months_infinite_pager"
// (where the date grid goes); in it the ids "calendar_month_year_textview" (title), "calendar_left_arrow",
// "calendar_right_arrow" and "weekday_gridview" (a GridView or LinearLayout for the weekday names) are used when
// present. Without it the fragment builds that frame itself. The weekday layout (setWeekdayLayout) is one weekday's
// TextView. The grid layout (setGridLayout) is a GridView, or holds one with the id name "calendar_gridview".
package com.roomorama.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

public class CaldroidFragment extends Fragment {

    /** Draws one date cell. */
    public interface CellDecorator {
        void decorate(CaldroidGridAdapter caldroidData, int position, View cellView);
    }

    private static final String BACKGROUND_MAP_KEY = "_backgroundForDateTimeMap";
    /** Weeks start on Saturday, as in the app's other calendar. */
    private static final int FIRST_DAY_OF_WEEK = Calendar.SATURDAY;

    private static int calendarLayout;
    private static int weekdayLayout;

    /** Whether the grid shows Hijri months and dates. */
    public boolean alternateCalendar;

    private int gridLayout;
    private int cellLayout;
    private CellDecorator cellDecorator;
    private CaldroidListener listener;
    private final HashMap<String, Object> caldroidData = new HashMap<>();
    private HashMap<Date, Integer> backgroundForDates;
    /** The shown month, in the grid's calendar; 0 until first shown. */
    private int shownYear;
    private int shownMonth;

    private CaldroidGridAdapter adapter;
    private TextView titleView;

    public CaldroidFragment() {
        caldroidData.put(BACKGROUND_MAP_KEY, new HashMap<DateTime, Object>());
    }

    /** The layout of the whole calendar. */
    public static void setCalendarLayout(int layoutRes) {
        calendarLayout = layoutRes;
    }

    /** The layout of one weekday name. */
    public static void setWeekdayLayout(int layoutRes) {
        weekdayLayout = layoutRes;
    }

    /** The layout of the date grid. */
    public void setGridLayout(int layoutRes) {
        gridLayout = layoutRes;
    }

    /** The layout of one date cell. */
    public void setCellLayout(int layoutRes) {
        cellLayout = layoutRes;
    }

    public void setCellDecorator(CellDecorator decorator) {
        cellDecorator = decorator;
    }

    /** Shows Hijri (true) or Gregorian months; the shown month moves to the one holding the same days. */
    public void setAlternateCalendar(boolean alternate) {
        if (alternate != alternateCalendar && shownYear != 0) {
            LocalDate middle = monthStart().plusDays(14);
            alternateCalendar = alternate;
            showMonthOf(middle);
        }
        alternateCalendar = alternate;
        convertBackgrounds();
        refreshView(true);
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        listener = caldroidListener;
    }

    /** A background resource for each given date (its day in the default time zone); null clears them. */
    public void setBackgroundResourceForDates(HashMap<Date, Integer> backgrounds) {
        backgroundForDates = backgrounds;
        convertBackgrounds();
    }

    /** Redraws the cells; true also works the month's dates and today out again. */
    public void refreshView(boolean rebuildDates) {
        if (adapter == null) {
            return;
        }
        if (rebuildDates) {
            buildMonth();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the month holding the date. */
    public void moveToDate(Date date) {
        DateTime d = DateTime.forInstant(date.getTime(), TimeZone.getDefault());
        showMonthOf(LocalDate.of(d.getYear(), d.getMonth(), d.getDay()));
        refreshView(true);
    }

    int cellLayout() {
        return cellLayout;
    }

    CellDecorator cellDecorator() {
        return cellDecorator;
    }

    void onCellTapped(DateTime date, View view) {
        if (listener == null) {
            return;
        }
        listener.onSelectDate(date, view);
        DateTime gregorian = alternateCalendar ? CalendarConverter.toGregorian(date.getYear(), date.getMonth(), date.getDay()) : date;
        listener.onSelectDate(new Date(gregorian.getMilliseconds(TimeZone.getDefault())), view);
    }

    boolean onCellLongPressed(DateTime date, View view) {
        if (listener == null) {
            return false;
        }
        listener.onLongClickDate(date, view);
        return true;
    }

    private DateTime inGridCalendar(LocalDate d) {
        return alternateCalendar ? CalendarConverter.toHijri(d.getYear(), d.getMonthValue(), d.getDayOfMonth())
                : DateTime.forDateOnly(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    private void convertBackgrounds() {
        HashMap<DateTime, Object> map = new HashMap<>();
        if (backgroundForDates != null) {
            for (Map.Entry<Date, Integer> e : backgroundForDates.entrySet()) {
                DateTime d = DateTime.forInstant(e.getKey().getTime(), TimeZone.getDefault());
                map.put(inGridCalendar(LocalDate.of(d.getYear(), d.getMonth(), d.getDay())), e.getValue());
            }
        }
        caldroidData.put(BACKGROUND_MAP_KEY, map);
    }

    private void showMonthOf(LocalDate date) {
        if (alternateCalendar) {
            HijrahDate h = HijrahDate.from(date);
            shownYear = h.get(ChronoField.YEAR);
            shownMonth = h.get(ChronoField.MONTH_OF_YEAR);
        } else {
            shownYear = date.getYear();
            shownMonth = date.getMonthValue();
        }
    }

    /** The Gregorian day on which the shown month starts. */
    private LocalDate monthStart() {
        return alternateCalendar ? LocalDate.from(HijrahDate.of(shownYear, shownMonth, 1)) : LocalDate.of(shownYear, shownMonth, 1);
    }

    private void moveMonth(int months) {
        int index = shownYear * 12 + (shownMonth - 1) + months;
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        buildMonth();
    }

    private void buildMonth() {
        if (shownYear == 0) {
            showMonthOf(LocalDate.now());
        }
        LocalDate first = monthStart();
        int weekday = first.getDayOfWeek().getValue() % 7 + 1;
        LocalDate start = first.minusDays((weekday - FIRST_DAY_OF_WEEK + 7) % 7);
        ArrayList<DateTime> dates = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            dates.add(inGridCalendar(start.plusDays(i)));
        }
        adapter.set(dates, shownMonth, inGridCalendar(LocalDate.now()), alternateCalendar);
        if (titleView != null) {
            if (alternateCalendar) {
                titleView.setText(DateTimeFormatter.ofPattern("MMMM y", Locale.getDefault())
                        .withChronology(HijrahChronology.INSTANCE).format(HijrahDate.of(shownYear, shownMonth, 1)));
            } else {
                titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                        .format(new Date(DateTime.forDateOnly(shownYear, shownMonth, 1).getMilliseconds(TimeZone.getDefault()))));
            }
        }
    }

    private static View find(View root, String idName) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        adapter = new CaldroidGridAdapter(context, this, caldroidData);

        View root = null;
        ViewGroup gridParent = null;
        View left = null, right = null, weekdays = null;
        titleView = null;
        if (calendarLayout != 0) {
            root = inflater.inflate(calendarLayout, container, false);
            View holder = find(root, "months_infinite_pager");
            if (holder instanceof ViewGroup) {
                gridParent = (ViewGroup) holder;
                View title = find(root, "calendar_month_year_textview");
                titleView = title instanceof TextView ? (TextView) title : null;
                left = find(root, "calendar_left_arrow");
                right = find(root, "calendar_right_arrow");
                weekdays = find(root, "weekday_gridview");
            } else {
                root = null;
            }
        }
        if (root == null) {
            LinearLayout frame = new LinearLayout(context);
            frame.setOrientation(LinearLayout.VERTICAL);
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            Button leftButton = new Button(context);
            leftButton.setText("<");
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            Button rightButton = new Button(context);
            rightButton.setText(">");
            header.addView(leftButton);
            header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            header.addView(rightButton);
            frame.addView(header);
            LinearLayout weekdayRow = new LinearLayout(context);
            weekdayRow.setOrientation(LinearLayout.HORIZONTAL);
            frame.addView(weekdayRow);
            FrameLayout holder = new FrameLayout(context);
            frame.addView(holder);
            root = frame;
            gridParent = holder;
            left = leftButton;
            right = rightButton;
            weekdays = weekdayRow;
        }

        if (left != null) left.setOnClickListener(v -> moveMonth(-1));
        if (right != null) right.setOnClickListener(v -> moveMonth(1));
        setUpWeekdays(inflater, weekdays);

        View gridRoot = gridLayout != 0 ? inflater.inflate(gridLayout, gridParent, false) : null;
        GridView grid = gridRoot instanceof GridView ? (GridView) gridRoot : null;
        if (grid == null && gridRoot != null) {
            View found = find(gridRoot, "calendar_gridview");
            grid = found instanceof GridView ? (GridView) found : null;
        }
        if (grid == null) {
            grid = new GridView(context);
            gridRoot = grid;
        }
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(adapter);
        WholeHeightFrame wrapper = new WholeHeightFrame(context);
        wrapper.addView(gridRoot);
        gridParent.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        buildMonth();
        return root;
    }

    private void setUpWeekdays(final LayoutInflater inflater, View weekdays) {
        if (weekdays == null) {
            return;
        }
        final String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        if (weekdays instanceof AbsListView) {
            if (weekdays instanceof GridView) {
                ((GridView) weekdays).setNumColumns(7);
            }
            ((AbsListView) weekdays).setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return 7;
                }

                @Override
                public Object getItem(int position) {
                    return names[(FIRST_DAY_OF_WEEK - 1 + position) % 7 + 1];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView name = weekdayView(inflater, parent);
                    name.setText((String) getItem(position));
                    return name;
                }
            });
        } else if (weekdays instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) weekdays;
            row.removeAllViews();
            for (int i = 0; i < 7; i++) {
                TextView name = weekdayView(inflater, row);
                name.setText(names[(FIRST_DAY_OF_WEEK - 1 + i) % 7 + 1]);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }

    private static TextView weekdayView(LayoutInflater inflater, ViewGroup parent) {
        View v = weekdayLayout != 0 ? inflater.inflate(weekdayLayout, parent, false) : null;
        if (v instanceof TextView) {
            return (TextView) v;
        }
        TextView name = new TextView(inflater.getContext());
        name.setGravity(Gravity.CENTER);
        return name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        titleView = null;
    }

    /** Lets a GridView inside a scrolling parent take the height of all its rows instead of one. */
    private static final class WholeHeightFrame extends FrameLayout {
        WholeHeightFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
