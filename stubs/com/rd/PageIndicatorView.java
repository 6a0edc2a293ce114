// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served): a row of dots, the selected one
// (setSelection) filled and larger, the move animated between dots. It shows 3 dots, the wizard's page count, growing
// when a later dot is selected.
package com.rd;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int DEFAULT_COUNT = 3;

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count = DEFAULT_COUNT;
    private int selection;
    /** Dot position drawn as selected, between two dots while the move animates. */
    private float drawnSelection;
    private ValueAnimator animator;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        spacing = radius * 2.5f;
        unselectedPaint.setColor(0x4D000000);
        selectedPaint.setColor(0xFFED4166);
    }

    /** Selects the dot at index and animates the highlight there. */
    public void setSelection(int index) {
        if (index < 0) index = 0;
        if (index >= count) {
            count = index + 1;
            requestLayout();
        }
        if (index == selection) {
            invalidate();
            return;
        }
        selection = index;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(drawnSelection, index);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnSelection = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(count * radius * 2 + (count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(radius * 2 * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * radius * 2 + (count - 1) * spacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + radius + i * (radius * 2 + spacing), cy, radius, unselectedPaint);
        }
        canvas.drawCircle(left + radius + drawnSelection * (radius * 2 + spacing), cy, radius * 1.3f, selectedPaint);
    }
}
