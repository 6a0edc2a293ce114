// Stand-in for CrunchyCalendar's CalendarView (ru.cleverpumpkin:crunchycalendar, the app's fork with a Hijri mode): a
// row of weekday names over a vertically scrolling list of month grids, from the minimum to the maximum date. A tap on a date inside that range selects it (single selection mode) and is passed to
// the click listener; added decorators draw on every date cell. In Hijri mode the months are Umm al-Qura months
// (java.time.chrono.HijrahDate) and the cells show Hijri day numbers, while every cell still carries its Gregorian date.
package ru.cleverpumpkin.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import ru.cleverpumpkin.calendar.decorations.DateCellDecorator;

/**
 * Lays out a weekday header over a vertical list of month grids, one month per item, spanning the
 * minimum to the maximum date (twelve months either side of the initial date where an end is
 * null). Each month is bound into a fixed 42-cell grid that shows only the rows it needs. Taps on
 * cells inside the range update the single selection and reach the click listener. setupCalendar
 * must run before setHijri rebuilds the months.
 */
public class CalendarView extends FrameLayout {

    /** Selection mode: none, or one date at a time. */
    public enum SelectionMode {
        NON, SINGLE
    }

    /** Months shown before or after the initial date when no minimum or maximum date is given. */
    private static final int DEFAULT_MONTHS_AROUND = 12;

    private final LinearLayout weekdayRow;
    private final RecyclerView monthList;
    private final MonthAdapter adapter = new MonthAdapter();
    private final List<DateCellDecorator> decorators = new ArrayList<>();
    private final List<CalendarDate> selectedDates = new ArrayList<>();
    private final List<Month> months = new ArrayList<>();

    private CalendarDate initialDate;
    private CalendarDate minDate;
    private CalendarDate maxDate;
    private SelectionMode selectionMode = SelectionMode.NON;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean hijri;
    private boolean setUp;
    private Function1<? super CalendarDate, ?> onDateClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        weekdayRow = new LinearLayout(context);
        weekdayRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(weekdayRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        monthList = new RecyclerView(context);
        monthList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        monthList.setAdapter(adapter);
        content.addView(monthList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buildWeekdayRow();
    }

    /**
     * Sets the calendar up: the date shown first, the selectable range (either end may be null), the selection mode,
     * the dates selected at the start and the first day of the week (a java.util.Calendar day constant). The year
     * selection view is not offered here.
     */
    public void setupCalendar(CalendarDate initialDate, CalendarDate minDate, CalendarDate maxDate, SelectionMode selectionMode,
                  List<CalendarDate> selectedDates, int firstDayOfWeek, boolean showYearSelectionView) {
        if (minDate != null && maxDate != null && minDate.compareTo(maxDate) > 0) {
            throw new IllegalArgumentException("minDate must be before maxDate");
        }
        this.initialDate = initialDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectionMode = selectionMode;
        this.selectedDates.clear();
        this.selectedDates.addAll(selectedDates);
        this.firstDayOfWeek = firstDayOfWeek;
        this.setUp = true;
        buildWeekdayRow();
        rebuildMonths(initialDate);
    }

    /** Sets the listener told of every tap on a selectable date. */
    public void setOnDateClickListener(Function1<? super CalendarDate, ?> listener) {
        this.onDateClickListener = listener;
    }

    /** Adds a decorator drawing on the date cells. */
    public void addDateCellDecorator(DateCellDecorator decorator) {
        decorators.add(decorator);
        adapter.notifyDataSetChanged();
    }

    /** Switches between Gregorian and Hijri months, keeping the shown month's dates in view. */
    public void setHijri(boolean hijri) {
        if (this.hijri == hijri) {
            return;
        }
        this.hijri = hijri;
        if (setUp) {
            rebuildMonths(firstVisibleDate());
        }
    }

    /** The adapter of the month list, for redrawing every date. */
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    private CalendarDate firstVisibleDate() {
        LinearLayoutManager lm = (LinearLayoutManager) monthList.getLayoutManager();
        int position = lm.findFirstVisibleItemPosition();
        if (position >= 0 && position < months.size()) {
            return months.get(position).firstDay;
        }
        return initialDate;
    }

    private void buildWeekdayRow() {
        weekdayRow.removeAllViews();
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setText(names[(firstDayOfWeek - 1 + column) % 7 + 1]);
            weekdayRow.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private static LocalDate local(CalendarDate d) {
        return LocalDate.of(d.getYear(), d.getMonth() + 1, d.getDayOfMonth());
    }

    private static CalendarDate calendarDate(LocalDate d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        return new CalendarDate(c.getTimeInMillis());
    }

    /** Builds the months from the minimum to the maximum date and scrolls to the one holding the given date. */
    private void rebuildMonths(CalendarDate showDate) {
        LocalDate from = local(minDate != null ? minDate : initialDate.minusMonths(DEFAULT_MONTHS_AROUND));
        LocalDate to = local(maxDate != null ? maxDate : initialDate.plusMonths(DEFAULT_MONTHS_AROUND));
        LocalDate initial = local(initialDate);
        if (initial.isBefore(from)) from = initial;
        if (initial.isAfter(to)) to = initial;
        months.clear();
        LocalDate first = monthStart(from);
        while (!first.isAfter(to)) {
            Month month = new Month();
            month.firstDay = calendarDate(first);
            if (hijri) {
                HijrahDate h = HijrahDate.from(first);
                month.length = h.lengthOfMonth();
                month.title = ru.cleverpumpkin.calendar.utils.HijriMonths.names()[h.get(ChronoField.MONTH_OF_YEAR) - 1] + " "
                        + h.get(ChronoField.YEAR);
                first = LocalDate.from(h.plus(1, ChronoUnit.MONTHS));
            } else {
                month.length = first.lengthOfMonth();
                month.title = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.firstDay.getDate());
                first = first.plusMonths(1);
            }
            int weekday = first(month).getDayOfWeek().getValue() % 7 + 1;
            month.offset = (weekday - firstDayOfWeek + 7) % 7;
            months.add(month);
        }
        adapter.notifyDataSetChanged();
        LocalDate show = local(showDate);
        for (int i = 0; i < months.size(); i++) {
            LocalDate start = first(months.get(i));
            if (!show.isBefore(start) && show.isBefore(start.plusDays(months.get(i).length))) {
                monthList.scrollToPosition(i);
                break;
            }
        }
    }

    private static LocalDate first(Month month) {
        return local(month.firstDay);
    }

    private LocalDate monthStart(LocalDate date) {
        if (hijri) {
            HijrahDate h = HijrahDate.from(date);
            return LocalDate.from(h.with(ChronoField.DAY_OF_MONTH, 1));
        }
        return date.withDayOfMonth(1);
    }

    private boolean isSelectable(CalendarDate date) {
        return (minDate == null || date.compareTo(minDate) >= 0) && (maxDate == null || date.compareTo(maxDate) <= 0);
    }

    private void onDateClicked(CalendarDate date) {
        if (date == null || !isSelectable(date)) {
            return;
        }
        if (selectionMode == SelectionMode.SINGLE) {
            selectedDates.clear();
            selectedDates.add(date);
            adapter.notifyDataSetChanged();
        }
        if (onDateClickListener != null) {
            onDateClickListener.invoke(date);
        }
    }

    private static final class Month {
        CalendarDate firstDay;
        int length;
        /** Empty cells before the first day. */
        int offset;
        String title;
    }

    private final class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            Month month = months.get(position);
            holder.title.setText(month.title);
            LocalDate first = first(month);
            MonthGrid grid = holder.grid;
            grid.rows = (month.offset + month.length + 6) / 7;
            for (int i = 0; i < grid.getChildCount(); i++) {
                CalendarDateView cell = (CalendarDateView) grid.getChildAt(i);
                int dayIndex = i - month.offset;
                if (i >= grid.rows * 7) {
                    cell.setVisibility(View.GONE);
                    cell.bind(null, false, hijri, false, null);
                } else if (dayIndex < 0 || dayIndex >= month.length) {
                    cell.setVisibility(View.VISIBLE);
                    cell.bind(null, false, hijri, false, null);
                } else {
                    CalendarDate date = calendarDate(first.plusDays(dayIndex));
                    cell.setVisibility(View.VISIBLE);
                    cell.bind(date, selectedDates.contains(date), hijri, isSelectable(date), decorators);
                }
            }
            grid.requestLayout();
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    private final class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final MonthGrid grid;

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            grid = new MonthGrid(context);
            for (int i = 0; i < 42; i++) {
                final CalendarDateView cell = new CalendarDateView(context);
                cell.setOnClickListener(v -> onDateClicked(cell.getDate()));
                grid.addView(cell);
            }
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Seven square cells a row, as many rows as the month needs. */
    private static final class MonthGrid extends ViewGroup {
        int rows = 6;

        MonthGrid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int cell = width / 7;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
            setMeasuredDimension(width, cell * rows);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cell = (r - l) / 7;
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                int column = rtl ? 6 - i % 7 : i % 7;
                int row = i / 7;
                child.layout(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell);
            }
        }
    }
}
