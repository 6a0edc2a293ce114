// Stand-in for CrunchyCalendar's CalendarDateView (ru.cleverpumpkin:crunchycalendar, the app's fork): one day cell of CalendarView's month grid. It draws its day number (the Hijri day in Hijri mode),
// then hands the canvas to the calendar's decorators.
package ru.cleverpumpkin.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.List;

import ru.cleverpumpkin.calendar.decorations.DateCellDecorator;

public class CalendarDateView extends View {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DISABLED_TEXT_COLOR = 0xFFBBBBBB;
    private static final int SELECTED_COLOR = 0x33ED4166;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cellRect = new Rect();

    private CalendarDate date;
    private boolean selected;
    private boolean hijri;
    private boolean selectable;
    private List<DateCellDecorator> decorators;

    public CalendarDateView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        selectedPaint.setColor(SELECTED_COLOR);
    }

    void bind(CalendarDate date, boolean selected, boolean hijri, boolean selectable, List<DateCellDecorator> decorators) {
        this.date = date;
        this.selected = selected;
        this.hijri = hijri;
        this.selectable = selectable;
        this.decorators = decorators;
        setEnabled(selectable);
        invalidate();
    }

    CalendarDate getDate() {
        return date;
    }

    /** Whether the cell's date is selected. */
    public boolean isDateSelected() {
        return selected;
    }

    /** Whether the calendar shows Hijri dates. */
    public boolean isHijri() {
        return hijri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (date == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (selected) {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - 2, selectedPaint);
        }
        int day = date.getDayOfMonth();
        if (hijri) {
            day = HijrahDate.from(LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth())).get(ChronoField.DAY_OF_MONTH);
        }
        textPaint.setColor(selectable ? TEXT_COLOR : DISABLED_TEXT_COLOR);
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Integer.toString(day), w / 2f, y, textPaint);
        if (decorators != null) {
            cellRect.set(0, 0, w, h);
            for (DateCellDecorator decorator : decorators) {
                decorator.decorate(canvas, date, cellRect, this);
            }
        }
    }
}
