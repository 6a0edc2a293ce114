// Stand-in for SlideMenu (me.tangke.slidemenu:library, not served): a layout whose first child is the content and
// whose other children are menus lying under it, the second child on the left (primary) and the third on the
// right (secondary; with only two children the one menu serves both sides). open(true, ..) slides the content
// left to show the right-hand menu, open(false, ..) slides it right to show the left-hand one; close() slides it
// back. A tap on the content while a menu is open closes it, and a horizontal swipe drags the content.
package me.tangke.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {

    private float offset;
    private ValueAnimator animator;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Roles here come from child order alone (content first, then the left menu, then the right
     * menu), unlike the library, where a layout role attribute on each child says which part it
     * is.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The menu under the left side (shown when the content slides right). */
    private View leftMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** The menu under the right side (shown when the content slides left). */
    private View rightMenu() {
        return getChildCount() > 2 ? getChildAt(2) : leftMenu();
    }

    private int menuWidth(View menu) {
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public boolean isOpen() {
        return offset != 0f;
    }

    /** Opens a menu: isSlideLeft moves the content left to show the right-hand menu. */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        float target = isSlideLeft ? -menuWidth(rightMenu()) : menuWidth(leftMenu());
        moveTo(target, isAnimated);
    }

    public void close(boolean isAnimated) {
        moveTo(0f, isAnimated);
    }

    private void moveTo(float target, boolean animated) {
        if (animator != null) animator.cancel();
        if (!animated) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationX(offset);
        View left = leftMenu(), right = rightMenu();
        if (right != null && right == left) {
            // the one menu shows on whichever side is open
            left.setVisibility(offset != 0 ? VISIBLE : INVISIBLE);
            layoutMenus(getWidth());
            return;
        }
        if (left != null) left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        if (right != null) right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            if (i > 0) {
                // a menu is as wide as it asks, up to the whole width
                childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY)
                        : lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(width * 4 / 5, MeasureSpec.EXACTLY);
            }
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        View content = content();
        if (content != null) content.layout(0, 0, width, height);
        layoutMenus(width);
        setOffset(offset);
    }

    private void layoutMenus(int width) {
        View left = leftMenu(), right = rightMenu();
        int height = getHeight();
        if (left != null && right == left) {
            // the one menu sits on whichever side is opening
            if (offset < 0) left.layout(width - left.getMeasuredWidth(), 0, width, height);
            else left.layout(0, 0, left.getMeasuredWidth(), height);
            return;
        }
        if (left != null) left.layout(0, 0, left.getMeasuredWidth(), height);
        if (right != null) right.layout(width - right.getMeasuredWidth(), 0, width, height);
    }

    @Override
    protected boolean isChildrenDrawingOrderEnabled() {
        return true;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // menus first and the content on top; touch dispatch walks this order backwards, content first
        return drawingPosition == childCount - 1 ? 0 : drawingPosition + 1;
    }

    private boolean onContent(float x) {
        View content = content();
        return content != null && x >= content.getLeft() + offset && x < content.getRight() + offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return isOpen() && onContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop && (isOpen() ? onContent(downX) : getChildCount() > 1)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    if (animator != null) animator.cancel();
                    float next = offset + ev.getX() - lastX;
                    next = Math.max(-menuWidth(rightMenu()), Math.min(menuWidth(leftMenu()), next));
                    setOffset(next);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (offset < 0) moveTo(-offset > menuWidth(rightMenu()) / 2f ? -menuWidth(rightMenu()) : 0f, true);
                    else moveTo(offset > menuWidth(leftMenu()) / 2f ? menuWidth(leftMenu()) : 0f, true);
                } else if (isOpen() && onContent(ev.getX())) {
                    close(true);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
