// Stand-in for CrunchyCalendar's date cell decorator (ru.cleverpumpkin:crunchycalendar, the app's fork): CalendarView calls each added decorator when a date cell draws, after the cell's own day number.
package ru.cleverpumpkin.calendar.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarDateView;

public abstract class DateCellDecorator {

    /** Draws on the cell of the date; the rect is the cell's own bounds (0, 0, width, height). */
    public abstract void decorate(Canvas canvas, CalendarDate date, Rect cellRect, CalendarDateView dateView);
}
