/*
 * Draws a circular dial: a stroked outer ring, a gradient-filled inner disc, text lines centred at
 * fixed fractions of the height, and a large centred figure. Around the ring it draws coloured
 * arcs and labels placed by day index, plus an indicator drawable with its own label above the
 * ring. Positions depend on the size fields set in onSizeChanged and on the cached center, which
 * onSizeChanged clears so that getCenter rebuilds it. Each day index maps to 8 degrees, 45 steps
 * per full turn, measured clockwise from the top.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;

public class CircleView extends View {
    private Paint ringPaint;
    private Paint fillPaint;

    private float viewWidth;
    private float viewHeight;
    private PointF center;

    private int ringColor = 0xff5551A2;
    /**
     * In pixels, not dp, as are dialInset and bigCircleRadius.
     */
    private float ringStrokeWidth = 6f;
    private float defaultRadius = 10f;
    private int fillColor = 0xff5551A2;
    /**
     * Gap in pixels between the outer ring and the inner disc; the day labels sit inside this
     * band.
     */
    private float dialInset = 70f;
    /**
     * 8 degrees per day index, so 45 indexes make a full turn.
     */
    private float angleStep = 360f / 45f;
    /**
     * Loaded once when the class is initialized, so BaseApplication.appContext must already be set
     * by then.
     */
    private static String remainingText = BaseApplication.appContext.getString( R.string.REMAINING_TXT );
    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Half of the shorter side; a 600 by 400 view gives 200.
     */
    private float getOuterRadius() {
        return Math.min(viewWidth / 2, viewHeight / 2);
    }

    /**
     * With the 70 px inset, an outer radius of 200 gives 130.
     */
    private float getInnerRadius() {
        return getOuterRadius() - dialInset;
    }

    /**
     * The width and height fall back to the measured size while still 0. The center is computed
     * from the size known at the first call, and then reused until the size changes.
     */
    private PointF getCenter() {
        if (viewWidth <= 0) {
            viewWidth = getMeasuredWidth();
        }
        if (viewHeight <= 0) {
            viewHeight = getMeasuredHeight();
        }
        if (center == null) {
            center = new PointF(viewWidth / 2, viewHeight / 2);
        }

        return center;
    }

    /**
     * Index 1 maps to 0 degrees (the top), index 5 to 32 and index 0 to -8.
     */
    private float angleForDay(int dayIndex) {
        return (dayIndex - 1) * angleStep;
    }


    /**
     * Length of the teal arc, counted in 8-degree steps.
     */
    private int highlightDays = 4;
    /**
     * Used as the arcs' stroke width in pixels.
     */
    private int bigCircleRadius = 30;
    private void init() {
        // ring paint
        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        // dial paint

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // getHeight() is still 0 inside a constructor; onSizeChanged installs a gradient that
        // spans the real height.
        fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
               0xff8B42AE, 0xff615AA7,
                Shader.TileMode.MIRROR));
    }

    // grows the text size until the text is at least as wide as the given width
    private float fitTextSize(Paint paint, String candidate, float contraintWidth) {
        // An empty candidate leaves the paint untouched and returns the width itself rather than a
        // text size.
        if (TextUtils.isEmpty(candidate)) {
            return contraintWidth;
        } else {
            float textSize;
            int size = 0;
            // Steps one unit at a time from size 1 and leaves the paint at the first size whose
            // width reaches the constraint. A constraint of 0 or less stops at size 1, and larger
            // constraints take proportionally more measurements.
            do {
                size++;
                textSize = size;
                paint.setTextSize(textSize);
            } while (paint.measureText(candidate) < contraintWidth);
            return textSize;
        }
    }

    /**
     * Each call builds its own stroke paint. The round caps extend each end of the arc by half of
     * the 30 px stroke.
     */
    private void drawDayArc(Canvas canvas, int from, int to, int color) {
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(bigCircleRadius);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF();
        // The arc's bounding square is the outer circle's, so the arc is centred on the ring.
        rect.set(getCenter().x - getOuterRadius(), getCenter().y - getOuterRadius(), getCenter().x + getOuterRadius(), getCenter().y + getOuterRadius());
        // Android measures 0 degrees at 3 o'clock, so 270 is the top. An arc from 0 to 5 starts at
        // 262 degrees and sweeps 32 degrees clockwise.
        canvas.drawArc(rect, 270 + angleStep * (from - 1), angleStep * (to - 1), false, linePaint);
    }

    private void drawDayLabel(Canvas canvas, String label, int dayIndex, int textColor) {
        // Null or empty labels draw nothing.
        if (TextUtils.isEmpty(label)) return;
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(textColor);

        final String longestDayString = "null";
        Rect placeholderBounds;
        float textSize;
        // make sure the text at maximum size will fit inside the dial inset
        textSize = fitTextSize(labelPaint, longestDayString, getInnerRadius() / 3.5f);
        placeholderBounds = new Rect();
        labelPaint.getTextBounds(longestDayString, 0, longestDayString.length(), placeholderBounds);

        canvas.save();
        float angle = angleForDay(dayIndex);
        // Rotating the canvas about the center puts text drawn at the top at the day's angle.
        canvas.rotate(angle, viewWidth / 2f, viewHeight / 2f);
        // Labels in the lower half would read upside down, so they get an extra half turn about
        // their own position. At exactly 90 or 270 degrees no flip is applied.
        if (angle < 270 && angle > 90) {

            canvas.rotate(180, viewWidth / 2f, viewHeight / 2f - getOuterRadius() + dialInset - 10 - placeholderBounds.height() / 2);

        }
        // The baseline sits 10 px above the top edge of the inner disc, because outer radius minus
        // inset equals the inner radius.
        canvas.drawText(label, viewWidth / 2f, (viewHeight / 2f) - getOuterRadius() + dialInset - 10, labelPaint);
        // restore undoes both rotations before the next drawing step.
        canvas.restore();
    }


    /**
     * x is the text's horizontal center and y its baseline; a larger constDivider gives smaller
     * text.
     */
    private void drawCenteredText(Canvas canvas, String value, int color, float constDivider, float x, float y) {
        if (TextUtils.isEmpty(value)) return;
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLT_Arabic_55_Roman.ttf");

        labelPaint.setTypeface(typeface);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(color);
        // make sure the text at maximum size will fit inside the dial inset
        fitTextSize(labelPaint, value, getInnerRadius() / constDivider);
        // The size chosen by fitTextSize stays on labelPaint, so its return value is not needed.
        canvas.drawText(value, x, y, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first so the disc and the text paint over it; the ring's stroke straddles the
        // outer radius.
        canvas.drawCircle(getCenter().x, getCenter().y, getOuterRadius(), ringPaint);
        float left, bottom;
        left = getCenter().x;
        bottom = getCenter().y;
        canvas.drawCircle(getCenter().x, getCenter().y, getInnerRadius(), fillPaint);
        // Vertical positions are fractions of the view height: about 37% for this line, and 67%
        // and 71% for the next two.
        drawCenteredText(canvas, remainingText, Color.WHITE, 1.5f, viewWidth / 2f, viewHeight / 2.7f);
        String todayTxt = getContext().getString(R.string.todays_date);
        drawCenteredText(canvas, todayTxt, Color.WHITE, 2f, viewWidth / 2f, viewHeight / 1.5f);
        String datePlaceholder = null;
        drawCenteredText(canvas, datePlaceholder, Color.WHITE, 2.1f, viewWidth / 2f, viewHeight / 1.4f);
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        fitTextSize(labelPaint, "0", getInnerRadius() / 1.8f);
        Rect bounds = new Rect();
        labelPaint.getTextBounds("0", 0, "0".length(), bounds);
        // Adding half the glyph bounds' height puts the middle of the figure, not its baseline, at
        // the view center.
        canvas.drawText("0", viewWidth / 2f, viewHeight / 2f + bounds.height() / 2, labelPaint);
        drawDayArc(canvas, 0, highlightDays+1, 0xff32C1C9);
        drawDayArc(canvas, 1,0, 0xffCD2F90);

        drawDayArc(canvas, 0, 0, 0xffF259F7);

        drawDayLabel(canvas, null, 1, 0xff98266A);
        drawDayLabel(canvas, null, -1, 0xff98266A);

        drawDayLabel(canvas, null, 1, 0xff299199);
        drawDayLabel(canvas, null, highlightDays+0, 0xff299199);

        drawDayLabel(canvas, null, 0, 0xffF259F7);
        drawDayLabel(canvas, null , -1, 0xffF259F7);

        // The indicator is 50 dp wide and centred horizontally; its bottom rests on the top of the
        // outer circle and it extends 50 dp above it.
        Drawable drawable = getResources().getDrawable(R.drawable.img_indicator);
        int left1 = (int) (viewWidth / 2f) - GeneralUtils.dpToPx(getContext(), 25);
        int top = (int) (viewHeight / 2f - getOuterRadius()) - GeneralUtils.dpToPx(getContext(), 50);
        int right = (int) (viewWidth / 2f);
        int bottom2 = (int) (viewHeight / 2f - getOuterRadius());
        drawable.setBounds(left1, top, right + GeneralUtils.dpToPx(getContext(), 25), bottom2);
        canvas.save();
        // Rotated to day index 0, which is 8 degrees counterclockwise of the top.
        canvas.rotate(angleForDay(0), viewWidth / 2f, viewHeight / 2f);
        drawable.draw(canvas);
        canvas.restore();


        canvas.save();
        canvas.rotate(angleForDay(0), viewWidth / 2f, viewHeight / 2f);
        Paint labelPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint2.setTextAlign(Paint.Align.CENTER);
        labelPaint2.setColor(Color.WHITE);
        fitTextSize(labelPaint2, 0 + "", getInnerRadius() / 8.5f);
        Rect bb = new Rect();
        labelPaint2.getTextBounds("0", 0, 1, bb);
        // Counter-rotating about the indicator's center keeps the label at the rotated position
        // but upright.
        canvas.rotate(-angleForDay(0), drawable.getBounds().centerX(), drawable.getBounds().centerY());
        float x = drawable.getBounds().centerX();
        int y = drawable.getBounds().centerY();
        float textX, textY;
        textX = x;
        // Half the glyph height (integer division) is added so the text is vertically centred on
        // the indicator's center.
        textY = y + (float) (bb.height() / 2);

        // The divider of 8.5 matches the size fitted to labelPaint2 above.
        drawCenteredText(canvas, 0 + "", Color.WHITE, 8.5f, textX, textY);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without constraints the view asks for a 20 px square (defaultRadius 10, doubled).
        int outerSize = (int) defaultRadius * 2;

        int diameter = outerSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // For example, AT_MOST 500 gives min(20, 500) = 20.
            width = Math.min(diameter, widthSize);
        } else {
            width = diameter;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(diameter, heightSize);
        } else {
            height = diameter;
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // Clearing the cache makes the next getCenter call rebuild the center from the new size.
        center = null;
        // The disc's gradient spans the laid-out height.
        fillPaint.setShader(new LinearGradient(0, 0, 0, h,
               0xff8B42AE, 0xff615AA7,
                Shader.TileMode.MIRROR));
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
