/*
 * Draws cycle-phase marks on calendar cells. The constructor builds the paints and drawables and
 * reads three dates from CycleManager once. decorate runs for each cell: it skips dates before
 * minDate and places the date before, inside or after the window. It then draws faded fills,
 * normal fills with icons, or only an underline, and finally the today circle. drawDayNumber
 * redraws the day number, optionally as a Hijri day, over icons that cover the cell. The paints
 * and useHijri are shared and changed on each call, so decorate resets them before use.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarDateView;

/**
 * Draws cycle-phase marks onto one date cell at a time in decorate(...): period and overlap bands,
 * icons, and a highlighted circle for today. Dates whose getDate().getTime() is earlier than
 * minDate get no decoration.
 */
public class DateItemCalendarDecorator extends ru.cleverpumpkin.calendar.decorations.DateCellDecorator {

    /**
     * White 14sp text, used to redraw the day number over full-cell icons.
     */
    TextPaint dayTextPaint;
    /**
     * Full-cell icon for PERIOD_START days.
     */
    Drawable selectedDrawable;
    /**
     * Full-cell icon for OVL_START and OVL_END days.
     */
    Drawable eggDrawable;
    /**
     * Small corner icon for PERIOD_END and PERIOD_BEETWEEN days.
     */
    Drawable bloodDrawable;
    /**
     * Fill and underline paint for OVL phases. decorate changes its alpha and stroke width on each
     * call.
     */
    TextPaint overlapPaint;
    /**
     * Fill and underline paint for period phases. It is changed on each call in the same way as
     * overlapPaint.
     */
    TextPaint periodPaint;
    TextPaint neutralPaint;
    /**
     * Red text for today's number, drawn over the today circle.
     */
    TextPaint todayTextPaint;
    /**
     * Yellow paint for the circle drawn behind today's number.
     */
    TextPaint todayCirclePaint;
    /**
     * Small corner icon for OVL_BETWEEN days.
     */
    Drawable eggBrDrawable;
    /**
     * Copied from the parent at the start of each decorate call, before drawDayNumber reads it.
     */
    boolean useHijri;
    /**
     * Cells dated earlier than this get no marks at all. It is read once, so later cycle changes
     * need a new decorator.
     */
    CalendarDate minDate;
    /**
     * Inclusive start of the window in which full-strength marks are drawn.
     */
    CalendarDate periodStartDate;
    /**
     * Exclusive end of the window: the cycle start that follows today, plus one cycle length. For
     * example, a next start of day D with a cycle length of 28 gives an end of D+28.
     */
    CalendarDate periodEndDate;

    /**
     * Faded versions of the four icons, swapped in for dates before the window.
     */
    Drawable selectedDrawableTranslucent;
    Drawable eggDrawableTranslucent;
    Drawable bloodDrawableTranslucent;
    Drawable eggBrDrawableTranslucent;

    public DateItemCalendarDecorator(Context context){
        dayTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dayTextPaint.setColor(Color.WHITE);
        dayTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_neue_medium.ttf"));

        // sp2px converts 14sp to pixels for the current display.
        dayTextPaint.setTextSize(com.blankj.utilcode.util.SizeUtils.sp2px(14f));
        selectedDrawable = context.getResources().getDrawable(R.drawable.ic_selected_dt);
        eggDrawable = context.getResources().getDrawable(R.drawable.ic_egg);
        bloodDrawable = context.getResources().getDrawable(R.drawable.ic_blood);
        overlapPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        overlapPaint.setColor(0x449D89EA);
        periodPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        periodPaint.setColor(0x44F7575F);
        neutralPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        neutralPaint.setColor(0xFF7C86A2);
        todayTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        todayTextPaint.setColor(0xffFF0000);
        todayTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_neue_medium.ttf"));
        todayTextPaint.setTextSize(com.blankj.utilcode.util.SizeUtils.sp2px(14f));
        todayCirclePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        todayCirclePaint.setColor(0xffFFFF00);
        todayCirclePaint.setStrokeWidth(10f);
        eggBrDrawable = context.getResources().getDrawable(R.drawable.ic_egg_br);

        // All three window dates are snapshots taken at construction time.
        minDate = CycleManager.getLastCycleDate();
        periodStartDate = CycleManager.getCycleStart(CycleManager.today());
        periodEndDate = CycleManager.getNextCycleStart(CycleManager.today()).plusDays(CycleManager.readCycleLength());

        selectedDrawableTranslucent = context.getResources().getDrawable(R.drawable.ic_selected_dt_tr);
        eggDrawableTranslucent = context.getResources().getDrawable(R.drawable.ic_egg_tr);
        bloodDrawableTranslucent = context.getResources().getDrawable(R.drawable.ic_blood_tr);
        eggBrDrawableTranslucent = context.getResources().getDrawable(R.drawable.ic_egg_br_tr);
    }

    /**
     * Centres the text inside the parent view's size, shifted by the cell's left and top. For
     * example, a parent width of 100, left of 0 and text width of 20 give xPos = 50 - 10 = 40.
     * Subtracting half of descent plus ascent moves the baseline so the glyphs sit vertically
     * centred, because ascent is negative.
     */
    private void drawDayNumber(CalendarDate date, Paint textPaint, Canvas canvas, CalendarDateView parent, int left, int top){
        String day_text = date.getDayOfMonth()+"";

        if(useHijri){
              // getMonth() is shifted by one for the converter. Only the Hijri day number replaces
              // the Gregorian one.
              hirondelle.date4j.DateTime islamicDate = util.date.CalendarConverter.toHijri(date.getYear(), date.getMonth()+1, date.getDayOfMonth());
                      day_text = islamicDate.getDay()+"";
        }

        float stringLength = textPaint.measureText(day_text);
        float xPos = (parent.getWidth() / 2 + left) - stringLength / 2;
        float yPos = parent.getHeight()/2 + top - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(day_text, xPos, yPos, textPaint);
    }

    /**
     * BEFORE means earlier than periodStartDate, and WITHIN means inside the half-open window.
     * AFTERNext means on or after periodEndDate.
     */
    private enum PeriodPosition {
        BEFORE, WITHIN, AFTERNext
    }

    @Override
    public void decorate(Canvas canvas, CalendarDate date, Rect dateRect, CalendarDateView parent) {

        CycleHelper.DayType OVL_BT = CycleHelper.DayType.OVL_BETWEEN;
        CycleHelper.DayType OVL_END = CycleHelper.DayType.OVL_END;
        CycleHelper.DayType OVL_START = CycleHelper.DayType.OVL_START;

        CycleHelper.DayType PER_BT = CycleHelper.DayType.PERIOD_BEETWEEN;
        CycleHelper.DayType PER_END = CycleHelper.DayType.PERIOD_END;
        CycleHelper.DayType PER_START = CycleHelper.DayType.PERIOD_START;


        PeriodPosition pos_before = DateItemCalendarDecorator.PeriodPosition.BEFORE;
        PeriodPosition pos_within = DateItemCalendarDecorator.PeriodPosition.WITHIN;
        PeriodPosition pos_after =   DateItemCalendarDecorator.PeriodPosition.AFTERNext;

        // This must be set before any drawDayNumber call in this pass.
        useHijri = parent.isHijri();

        // The comparison is strict, so a cell dated exactly at minDate is still decorated.
        if(date.getDate().getTime() < minDate.getDate().getTime() ) return;

        CycleHelper.DayType DayType = CycleManager.getCyclePhase(date);
        DateItemCalendarDecorator.PeriodPosition pos;

        // The window is half-open: periodStartDate is inclusive and periodEndDate is exclusive,
        // comparing getTimeInMillis(). Anything that is neither inside nor earlier, including periodEndDate
        // itself, counts as AFTERNext.
        if(periodStartDate.getTimeInMillis() <= date.getTimeInMillis() && date.getTimeInMillis() < periodEndDate.getTimeInMillis()) pos = pos_within;
        else if(date.getDate().getTime() < periodStartDate.getDate().getTime()) pos = pos_before;
        else pos = pos_after;

        // Colours are reset on every call, because a BEFORE cell earlier in the pass lowered the
        // alpha on these shared paints.
        overlapPaint.setColor(0x449D89EA);
        periodPaint.setColor(0x44F7575F);

        // Locals start with the opaque icons and switch to the faded ones only for BEFORE.
        Drawable selectDrawable = selectedDrawable;
        Drawable eggDrawable_ = eggDrawable;
        Drawable bloodDrawable_ = bloodDrawable;
        Drawable eggBrDrawable_ = eggBrDrawable;

        if(pos == pos_before ){
            // The ARGB alpha drops from 0x44 to 0x15, so earlier cycles appear fainter.
            periodPaint.setColor(0x15F7575F);
            overlapPaint.setColor(0x159D89EA);

            selectDrawable = selectedDrawableTranslucent;
            eggDrawable_ = eggDrawableTranslucent;
            bloodDrawable_ = bloodDrawableTranslucent;
            eggBrDrawable_ = eggBrDrawableTranslucent;
        }
        // After the window, only an 8px line along the cell's bottom edge marks the phase. No
        // fills, icons or day numbers are drawn there.
        if (pos == pos_after) {

            if (DayType == PER_START || DayType == PER_END || DayType == PER_BT){
                periodPaint.setStrokeWidth(8f);
                canvas.drawLine(dateRect.left, dateRect.bottom, dateRect.right,dateRect.bottom, periodPaint);
            }

            if (DayType == OVL_START || DayType == OVL_END || DayType == OVL_BT) {
                overlapPaint.setStrokeWidth(8f);
                canvas.drawLine(dateRect.left, dateRect.bottom, dateRect.right,dateRect.bottom, overlapPaint);
            }

        }else {
            if (DayType == PER_START) {
                // The band starts half a parent width in and is inset 28px top and bottom, so it
                // begins mid-cell and runs into the next day. The full-cell icon then covers the
                // cell, so the day number is drawn again on top.
                canvas.drawRect(dateRect.left + (parent.getWidth() / 2), dateRect.top + 28, dateRect.right, dateRect.bottom-28, periodPaint);
                selectDrawable.setBounds(dateRect.left, dateRect.top, dateRect.right, dateRect.bottom);
                selectDrawable.draw(canvas);
                drawDayNumber(date, dayTextPaint, canvas, parent, dateRect.left, dateRect.top);

            }if (DayType == PER_END) {
                // band with rounded right-hand corners closing the period
                float left = dateRect.left;
                float top = dateRect.top + 28;
                float right = dateRect.right;
                float bottom = dateRect.bottom-28;
                // Corner radii start at half the parent height and are clamped below to fit the
                // band.
                float xTopRound = parent.getHeight()/2;
                float yTopRound = parent.getHeight()/2;
                float xBottomRound = parent.getHeight()/2;
                float yBottomRound = parent.getHeight()/2;
                Path pathTest = new Path();
                // Radii are kept non-negative, which matters only when the band's height or width
                // is negative.
                if (xTopRound < 0) {
                    xTopRound = 0;
                }

                if ( yTopRound < 0) {
                    yTopRound = 0;
                }

                if ( xBottomRound < 0) {
                    xBottomRound = 0;
                }

                if ( yBottomRound < 0) {
                    yBottomRound = 0;
                }

                float width = right - left;
                float height = bottom - top;

                // Clamping to half the width or height stops the two corners from overlapping. For
                // example, a 100×100 cell gives a band 100 wide and 44 high, so the radii become x
                // = 50 and y = 22, and both straight remainders are 0.
                if (xTopRound > width / 2) {
                    xTopRound = width / 2f;
                }

                if (yTopRound >= height / 2) {
                    yTopRound = height / 2f;
                }

                if (xBottomRound > width / 2) {
                    xBottomRound = width / 2f;
                }

                if (yBottomRound >= height / 2) {
                    yBottomRound = height / 2f;
                }

                // These are the straight edge lengths left after the corners. A value of 0 makes
                // the right end a full half-ellipse.
                float widthMinusCorners = (width - (2.0f * xTopRound));
                float heightMinusCorners = (height - (2.0f * yTopRound));

                // The path starts on the right edge and curves through the top-right corner. It
                // then runs along the top to a square left side, along the bottom, and curves
                // through the bottom-right corner back up, so only the right end is rounded.
                pathTest.moveTo(right, top + yTopRound);
                pathTest.rQuadTo(0f, -yTopRound, -xTopRound, -yTopRound);//top-right corner
                pathTest.rLineTo(-widthMinusCorners, 0f);
                pathTest.rLineTo(-xTopRound, 0f);
                pathTest.rLineTo(0f, yTopRound);
                pathTest.rLineTo(0, heightMinusCorners);
                pathTest.rLineTo(0f, yBottomRound);//bottom-left corner
                pathTest.rLineTo(xBottomRound, 0f);
                pathTest.rLineTo(widthMinusCorners, 0f);
                pathTest.rQuadTo(xBottomRound, 0f, xBottomRound, -yBottomRound);//bottom-right
                pathTest.rLineTo(0f, -heightMinusCorners);
                pathTest.close();
                 canvas.drawPath(pathTest, periodPaint);

                // A 22×30px blood icon sits near the top-right of the cell.
                bloodDrawable_.setBounds(dateRect.right-42, dateRect.top+40, dateRect.right-20, dateRect.top+70);
                bloodDrawable_.draw(canvas);
            }
            if (DayType == PER_BT) {
                // The between-day band fills the full width, so it joins the bands on both sides.
                canvas.drawRect(dateRect.left, dateRect.top + 28, dateRect.right, dateRect.bottom-28, periodPaint);
                bloodDrawable_.setBounds(dateRect.right-42, dateRect.top+41, dateRect.right-20, dateRect.top+71);
                bloodDrawable_.draw(canvas);
            }
            if (DayType == OVL_START) {
                // The fill covers only the right half, so the OVL band starts mid-cell. The egg
                // icon covers the cell, so the number is redrawn.
                canvas.drawRect(dateRect.left + (parent.getWidth() / 2), dateRect.top + 28, dateRect.right, dateRect.bottom-28, overlapPaint);
                eggDrawable_.setBounds(dateRect.left, dateRect.top, dateRect.right, dateRect.bottom);
                eggDrawable_.draw(canvas);
                drawDayNumber(date, dayTextPaint, canvas, parent, dateRect.left, dateRect.top);
            }else if (DayType == OVL_END) {
                // The fill covers only the left half, so the OVL band stops mid-cell.
                canvas.drawRect(dateRect.left, dateRect.top + 28, (dateRect.right - (parent.getWidth() / 2)), dateRect.bottom-28, overlapPaint);
                eggDrawable_.setBounds(dateRect.left, dateRect.top, dateRect.right, dateRect.bottom);
                eggDrawable_.draw(canvas);
                drawDayNumber(date, dayTextPaint, canvas, parent, dateRect.left, dateRect.top);
            }else if (DayType == OVL_BT) {
                // The OVL_BETWEEN band fills the full width, with a small corner icon instead of a
                // full-cell one.
                canvas.drawRect(dateRect.left, dateRect.top + 28, dateRect.right, dateRect.bottom-28, overlapPaint);
                eggBrDrawable_.setBounds(dateRect.right-42, dateRect.top+40, dateRect.right-20, dateRect.top+70);
                eggBrDrawable_.draw(canvas);
            }
        }

        // This is drawn last for any position, so the circle and red number sit on top of every
        // other mark. The radius is a quarter of the parent width.
        if(date.equals(CycleManager.today())) {
           canvas.drawCircle(dateRect.right - dateRect.width() / 2, dateRect.bottom - dateRect.height() / 2, (parent.getWidth() / 4), todayCirclePaint);
            drawDayNumber(date, todayTextPaint, canvas, parent, dateRect.left, dateRect.top);
        }
    }

}
