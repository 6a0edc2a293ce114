// Stand-in for android-spinnerwheel's WheelHorizontalView (antistatic.spinnerwheel, not served): the adapter's
// items side by side, five in view, the current one in the middle and the others fading out. Dragging scrolls
// the items, a fling carries on and snaps to an item, and a tap on a side item scrolls it to the middle.
package antistatic.spinnerwheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class WheelHorizontalView extends AbstractWheel {

    /**
     * This stub fixes the count at five and never reads the attributes passed to the constructor.
     * android-spinnerwheel takes the visible item count from its visibleItems attribute or from
     * setVisibleItems.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Scroll position in items: the item drawn in the middle, fractional between two items. */
    private float position;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    public WheelHorizontalView(Context context) {
        this(context, null);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int itemWidth() {
        return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS);
    }

    @Override
    protected void rebuildItems() {
        removeAllViews();
        // This stub creates a view for every item at once. android-spinnerwheel builds views only
        // for the items in sight and recycles them as the wheel scrolls.
        for (int i = 0; i < count(); i++) {
            addView(viewAdapter.getItem(i, null, this));
        }
        position = currentItem;
        requestLayout();
    }

    @Override
    protected void scrollToItem(int index, boolean animated) {
        if (animator != null) animator.cancel();
        if (!animated) {
            setPosition(index);
            return;
        }
        animator = ValueAnimator.ofFloat(position, index);
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(index - position) * 60)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setPosition(float value) {
        int count = count();
        if (count == 0) return;
        position = Math.max(-0.5f, Math.min(count - 0.5f, value));
        changeCurrentItem(Math.max(0, Math.min(count - 1, Math.round(position))));
        placeItems();
    }

    private void placeItems() {
        int itemWidth = itemWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(-position * itemWidth);
            float distance = Math.abs(i - position);
            child.setAlpha(Math.max(0.15f, 1f - distance / (VISIBLE_ITEMS / 2f + 0.5f)));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = Math.max(1, (width - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = itemWidth();
        int centerLeft = getPaddingLeft() + (r - l - getPaddingLeft() - getPaddingRight() - itemWidth) / 2;
        int top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = centerLeft + i * itemWidth;
            int childTop = top + Math.max(0, (bottom - top - child.getMeasuredHeight()) / 2);
            child.layout(left, childTop, left + itemWidth, childTop + Math.min(child.getMeasuredHeight(), bottom - top));
        }
        placeItems();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                downX = lastX = event.getX();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) dragging = true;
                if (dragging) setPosition(position - (event.getX() - lastX) / itemWidth());
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float fling = -velocityTracker.getXVelocity() * 0.25f / itemWidth();
                    target = Math.round(position + fling);
                } else {
                    float fromCenter = event.getX() - getWidth() / 2f;
                    target = Math.round(position + fromCenter / itemWidth());
                }
                setCurrentItem(target, true);
                recycleTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(Math.round(position), true);
                recycleTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
