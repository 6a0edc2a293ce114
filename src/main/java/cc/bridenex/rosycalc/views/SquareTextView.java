/*
 * Paints the calendar cell's background layers by hand, then lets the text view draw the digit on
 * top. Each state setter stores one field and calls invalidate, so the next onDraw shows the
 * change. cycleId and nextCycleId are only held for callers and never affect drawing. One Paint is
 * shared by every layer, so each layer sets its own style and colour before it draws.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cc.bridenex.rosycalc.R;
import nl.v.TextView;

/**
 * Square day cell of the month calendar. Under the day number it draws, in this order: the fill
 * band of a day inside a period or fertile range, the mark of a range's first or last day (a
 * circle joined to the band on the side where the range goes on), and a ring for today.
 */
public class SquareTextView extends TextView {

	/**
	 * Id of the cycle whose days include this one, or -1.
	 */
	public int cycleNumber = -1;

	/**
	 * Held for callers only; onDraw never reads this or nextCycleId.
	 */
	private int cycleId = -1;
	private int nextCycleId = -1;
	private boolean marked;
	/**
	 * 1 marks the first day of a range, which goes on after it; 0 marks the last day.
	 */
	private int markSide;
	/**
	 * 0 marks a period day (cycle_color), 1 an ovulation day (egg_color).
	 */
	private int markType;
	private boolean filled;
	private int fillColor;
	private boolean today;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SquareTextView(Context context) {
		super(context);
	}

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the width, so the cell is square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float centerX = width / 2f;
		float centerY = getHeight() / 2f;
		// The radius is 40% of the shorter side. In a 100 px cell the band runs from y 10 to 90
		// and every circle has radius 40.
		float radius = Math.min(width, getHeight()) * 0.4f;

		// The style is reset on every frame because the today ring leaves the shared paint in
		// STROKE mode.
		paint.setStyle(Paint.Style.FILL);
		if (filled) {
			paint.setColor(fillColor);
			canvas.drawRect(0, centerY - radius, width, centerY + radius, paint);
		}

		if (marked) {
			// Any markType other than 1 falls back to cycle_color.
			paint.setColor(getResources().getColor(markType == 1 ? R.color.egg_color : R.color.cycle_color));
			canvas.drawCircle(centerX, centerY, radius, paint);
			// Later days follow to the right, or to the left in a right-to-left calendar.
			boolean rightToLeft = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
			// A first day (markSide 1) in a left-to-right layout gets its half band on the right,
			// toward the following days; in RTL the same day gets it on the left. Any markSide
			// other than 1 acts like 0.
			boolean bandOnRight = (markSide == 1) != rightToLeft;
			if (bandOnRight) {
				canvas.drawRect(centerX, centerY - radius, width, centerY + radius, paint);
			} else {
				canvas.drawRect(0, centerY - radius, centerX, centerY + radius, paint);
			}
		}

		if (today) {
			paint.setStyle(Paint.Style.STROKE);
			// Two density-independent pixels, for example 6 px on a density-3 screen.
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(getCurrentTextColor());
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

		// This is called last so the day number is painted over the band, the mark and the ring.
		super.onDraw(canvas);
	}

	public int getCycleId() {
		return cycleId;
	}

	public void setCycleId(int cycleId) {
		this.cycleId = cycleId;
	}

	public int getNextCycleId() {
		return nextCycleId;
	}

	public void setNextCycleId(int nextCycleId) {
		this.nextCycleId = nextCycleId;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
		invalidate();
	}

	public int getMarkSide() {
		return markSide;
	}

	public void setMarkSide(int markSide) {
		this.markSide = markSide;
		invalidate();
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
		invalidate();
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		invalidate();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		invalidate();
	}

	public void setToday(boolean today) {
		this.today = today;
		invalidate();
	}
}
