/*
 * Draws a highlight for selected cells in a calendar view. The constructor prepares a white
 * anti-aliased text paint in a bundled medium font at 14sp, and it loads the selection drawable.
 * For each selected cell, decorate stretches that drawable over the cell, then draws the day
 * number centred on top of it. For Hijri views, the day number comes from converting the Gregorian
 * date first.
 */
package cc.bridenex.rosycalc2.shared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cc.bridenex.rosycalc.R;

import com.blankj.utilcode.util.SizeUtils;

import util.date.CalendarConverter;

import ru.cleverpumpkin.calendar.CalendarDate;
import ru.cleverpumpkin.calendar.CalendarDateView;
import ru.cleverpumpkin.calendar.decorations.DateCellDecorator;

public class DateItemSelectDecorator extends DateCellDecorator {
    TextPaint textPaint;
    Drawable selectedIcon;
    public DateItemSelectDecorator(Context context){
        textPaint  = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        Typeface typeface;
        // The font file is loaded from assets once for each decorator built, not once for each
        // draw.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_neue_medium.ttf");
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(SizeUtils.sp2px(14));

        selectedIcon = context.getResources().getDrawable(R.drawable.ic_selected_dt);

    }
    @Override
    public void decorate(Canvas canvas, CalendarDate date, Rect cellRect, CalendarDateView dateView) {
        // Cells that are not selected get no drawing from this decorator.
        if(dateView.isDateSelected()) {
            selectedIcon.setBounds(cellRect.left,cellRect.top,cellRect.right,cellRect.bottom);
            selectedIcon.draw(canvas);
            // The Gregorian day of month is the default label.
            String text = "" + date.getDayOfMonth();
            // When dateView.isHijri() is true, the converted date's getDay() value replaces the text above.
            if(dateView.isHijri()){

                // month is zero-based here, the converter expects one-based
                hirondelle.date4j.DateTime dt = CalendarConverter.toHijri(date.getYear(),date.getMonth()+1,date.getDayOfMonth());
                text = "" + dt.getDay();
            }
            float textWidth = textPaint.measureText(text);
            // Horizontal centring adds half of the view's width, using integer division, to the
            // cell's left edge. For example, left 100, width 40 and text width 10 give x = 100 +
            // 20 - 5 = 115.
            float x = cellRect.left + dateView.getWidth() / 2 - textWidth / 2;
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the glyphs vertically. For example, ascent -12 and descent 4 shift it
            // 4px below the midpoint.
            float y = cellRect.top + dateView.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, x, y, this.textPaint);

        }
    }
}
