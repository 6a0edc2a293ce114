package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * This view draws the days of a range as arcs of a circle,
 * marks today with a dot and displays the remaining days
 */
public class NewCircleView extends ImageView {

    private static String remainingText = BaseApplication.appContext.getString(R.string.REMAINING_TXT);
    private float minSize = 10; // this is the minimum size, don't go further
    private float viewWidth, viewHeight;

    private int arcStrokeWidth = 15;
    private int startOffset = 0, todayIndex;
    private int highlightWidth = 4, daysRange = 0;
    private int remainingDays;

    /**
     * The default of 30 days gives 12 degrees per day until setData replaces both values.
     */
    private float totalDays = 30, angleStep = 360 / totalDays;

    private float innerPadding = 70;

    /*
     * The center of the circle, stored once per size to give a coherent
     * point for drawing the whole circle
     */
    private PointF center;

    private DateTime startDate, endDate;
    private String todayString;

    public NewCircleView(Context context) {
        super(context);
    }

    public NewCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Raises the text size one unit at a time from 1 until the text is at least wantedWidth wide,
     * leaving the paint at that size. Callers ignore the return value. Empty text leaves the paint
     * untouched.
     */
    private float fitTextSize(Paint p, String content, float wantedWidth) {
        if (TextUtils.isEmpty(content))
            return wantedWidth;
        int size = 0;
        do {
            p.setTextSize(++size);
        } while (p.measureText(content) < wantedWidth);
        return size;
    }


    /**
     * Width, height and center are taken on the first call; the center is then kept until the size
     * changes.
     */
    private PointF getCenter() {

        if(viewWidth <= 0)
            viewWidth = getMeasuredWidth();

        if(viewHeight <= 0)
            viewHeight = getMeasuredHeight();

        if (center == null)
            center = new PointF(viewWidth / 2, viewHeight / 2);
        return center;
    }


    private float getRadius() {
        return Math.min(viewWidth / 2, viewHeight / 2);
    }

    private void drawText(Canvas canvas, String content, int color, float factor, float x, float y) {

        if(TextUtils.isEmpty(content))return;

        //setup text paint
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);

        // factor divides the width budget; for example, factor 2 allows half of (radius minus 70).
        float maxSize = (getRadius() - innerPadding) / factor;
        fitTextSize(textPaint, content, maxSize);


        canvas.drawText(content, x, y, textPaint);
    }

    /**
     * Sets the range of dates this view represents: a start date and an end date.
     * Today is marked with a dot on the circle.
     *
     * The view will display the range of days remaining to the end date
     *
     * @param startDate - the start date of the range
     * @param endDate - the end date of the range
     * @param intervalDays - the number of days from the start date drawn in the first colour
     */
    public void setData(DateTime startDate, DateTime endDate, int intervalDays){

        this.startDate  = startDate;
        this.endDate    = endDate;
        this.startOffset = intervalDays;

        // Counts the days from startDate plus intervalDays to endDate minus 16. For a start of the
        // 1st, an end of the 29th and an interval of 5, that is the 6th to the 13th, giving 7.
        daysRange = Math.abs(this.endDate.minusDays(16).numDaysFrom(this.startDate.plusDays(startOffset)));

        // A zero-length range makes angleStep infinite and the arc loop draws nothing.
        totalDays = Math.abs(this.endDate.numDaysFrom(this.startDate));

        // For example, a 28-day range gives about 12.86 degrees per arc.
        angleStep = 360 /  totalDays;

        if(MainApplication.prefs.hijriCalendar().get()) {
            DateTime now = DateTime.today(TimeZone.getDefault());
            this.todayString = CalendarConverter.toHijri(
                    now.getYear(), now.getMonth(), now.getDay()
            ).format("YYYY-MM-DD");
        } else {
            this.todayString = DateTime.today(
                    TimeZone.getDefault()
            ).format("YYYY-MM-DD");
        }

        remainingDays = Math.abs(this.endDate.numDaysFrom(
                DateTime.today(TimeZone.getDefault())
        ));

        // onDraw places the dot on arc todayIndex-1, so both the start day and the day after it
        // put the dot on the first arc.
        todayIndex = this.startDate.numDaysFrom(DateTime.today(TimeZone.getDefault()));
        if(todayIndex == 0) {
            todayIndex += 1;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (float i = 0; i < totalDays; i++) {
            // Canvas angle 270 is the top of the circle, so day 0 starts at twelve o'clock and the
            // days run clockwise.
            float startAngle = 270 + angleStep * i ;

            // Calculate color
            int color = i < startOffset ?
                    0xffeb1717 :
                    0xffa2a2a2;

            // Green marks the highlightWidth days strictly after startOffset + daysRange. With
            // startOffset 5 and daysRange 7, arcs 13 to 16 are green.
            if(i > startOffset + daysRange && i< startOffset + daysRange + highlightWidth + 1)
                color = 0xff78b43c;

            // Make parts a tad smaller than they are in reality
            float angle = angleStep - 1;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(arcStrokeWidth);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            RectF rectf = new RectF();
            float padding = getRadius() * 2 * 0.1f;

            rectf.set(getCenter().x - (getRadius() - padding), getCenter().y - (getRadius() - padding),
                    getCenter().x + getRadius() - padding,
                    getCenter().y + getRadius() - padding);

            canvas.drawArc(rectf, startAngle, angle, false, paint);
        }

        //draw the remaining label
        drawText(canvas, remainingText, 0xff979797, 1, viewWidth / 2, viewHeight / 2.83f);

        //draw the big days count in the center
        int content = remainingDays;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffeb1717);

        float maxSize = (getRadius() - innerPadding) / 1.8f;
        fitTextSize(textPaint, content + "", maxSize);

        Rect textBounds = new Rect();
        // The bounds are used to centre the number vertically by moving the baseline down half the
        // text height.
        textPaint.getTextBounds(content+"", 0, String.valueOf(content).length(), textBounds);

        canvas.drawText(content+"", viewWidth / 2, (viewHeight / 2) + (textBounds.height() / 2), textPaint);

        //draw today strings

        //draw todays date
        drawText(canvas, getContext().getString(R.string.todays_date), 0XFF979797, 1.7f, viewWidth / 2, viewHeight / 1.4f);

        //draw todays date format strings
        drawText(canvas, todayString, 0XFF979797, 1.7f, viewWidth / 2, viewHeight / 1.25f);



        //draw the dot marking today
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //count from 0 ;), so i should decrease with 1
        float currentAngle = (todayIndex-1) * angleStep + 270 ;
        float cAngl = angleStep - 1;
        float circleAngle = cAngl + currentAngle;
        float half = (currentAngle + circleAngle) / 2;

        // Calculate color
        int color = todayIndex-1 < startOffset ?
                0xffeb1717 :
                0xffa2a2a2;

        // This is the same green band as in the arc loop, written in terms of todayIndex-1.
        if(todayIndex-1 > startOffset + daysRange && todayIndex < startOffset + daysRange + highlightWidth + 2)
            color = 0xff78b43c;

        double angle = half;
        float dotRadius = 15;

        float xth = (float) (Math.cos(Math.toRadians(angle)) *
                (getRadius() - getRadius() * 2 * 0.1f) + getCenter().x);
        float yth = (float) (Math.sin(Math.toRadians(angle)) *
                (getRadius() - getRadius() * 2 * 0.1f) + getCenter().y);

        // A white fill goes first, then a 6 px stroke in the day's colour, so the dot shows as a
        // ring over the arc.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.WHITE);

        canvas.drawCircle(xth, yth, dotRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(color);

        canvas.drawCircle(xth, yth, dotRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without an exact or at-most constraint the view asks for 20 by 20, twice minSize.
        int measuredWidth = (int) minSize * 2;
        int measuredHeight = (int) minSize * 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(measuredWidth, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(measuredHeight, heightSize);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept for getCenter and text placement, which read these fields instead of getWidth and
        // getHeight.
        this.viewWidth = w;
        this.viewHeight = h;
        this.center = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
