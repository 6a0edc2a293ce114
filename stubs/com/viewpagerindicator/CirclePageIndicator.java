// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator:library, not served, built on the
// old support library), on androidx ViewPager: one circle per page of the pager, the current page filled, the
// fill following the pager's scrolling; a tap left or right of the current circle turns the page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Radius and colours are fixed here, and the XML attributes are never read, unlike
        // ViewPagerIndicator, which takes radius, fill, stroke and centring from styled
        // attributes.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3f);
        strokePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0f;
        requestLayout();
        invalidate();
    }

    private int count() {
        if (viewPager == null) return 0;
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPagerIndicator decides this by the pager's scroll state, which
        // onPageScrollStateChanged records there. Here that callback is empty, so a zero offset
        // stands in for it.
        if (pageOffset == 0f) {
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        int width = Math.round(count * radius * 2 + Math.max(0, count - 1) * radius * 2 + strokePaint.getStrokeWidth())
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(radius * 2 + strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float firstCenterX() {
        int count = count();
        float total = count * radius * 2 + Math.max(0, count - 1) * radius * 2;
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) return;
        float step = radius * 4;
        float cx = firstCenterX();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx + i * step, cy, radius, strokePaint);
        }
        canvas.drawCircle(cx + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || count() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A tap is measured against the current circle here. ViewPagerIndicator splits the
            // view's width into thirds instead and also lets a drag on the indicator move the
            // pager.
            float current = firstCenterX() + viewPager.getCurrentItem() * radius * 4;
            if (event.getX() < current - radius && viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else if (event.getX() > current + radius && viewPager.getCurrentItem() < count() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            return true;
        }
        return true;
    }
}
