// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu:library, not served, built on the old support library):
// a frame holding a menu behind the activity's content; attached to an activity it takes over the content
// (SLIDING_CONTENT) or the whole window (SLIDING_WINDOW), and toggle() slides the content aside to show the menu,
// with a shadow at the content's edge and the menu fading in. A tap on the content's visible edge closes the menu;
// with TOUCHMODE_MARGIN or TOUCHMODE_FULLSCREEN a swipe opens and closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private float fadeDegree;
    /** 0 = content shown, 1 = menu fully shown. */
    private float openFraction;
    private boolean menuShowing;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        above.setClickable(true);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
        setWillNotDraw(false);
        applyFraction();
    }

    /** LEFT: the menu is on the left and the content slides right; RIGHT: the other way round. */
    public void setMode(int mode) {
        // Any value but RIGHT acts as LEFT here, and there is no both-sides mode; SlidingMenu
        // throws IllegalStateException for a mode other than LEFT, RIGHT or LEFT_RIGHT.
        this.mode = mode;
        applyFraction();
    }

    public void setTouchModeAbove(int touchMode) {
        // Any value is stored; one other than the three touch modes acts as TOUCHMODE_MARGIN in
        // canStartOpen, where SlidingMenu throws IllegalStateException instead.
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = getContext().getDrawable(drawableRes);
        invalidate();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        applyFraction();
    }

    /** How dark the menu starts before it fades in (0: no fade, 1: from fully hidden). */
    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
        applyFraction();
    }

    /** Inflates the menu layout behind the content. */
    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    /** Moves the activity's content (SLIDING_CONTENT) or its whole window content (SLIDING_WINDOW) into this menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) throw new IllegalStateException("This SlidingMenu is already attached");
        ViewGroup host;
        // Any slideStyle other than SLIDING_WINDOW is taken as SLIDING_CONTENT, while SlidingMenu
        // throws IllegalArgumentException for one that is neither.
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    public void showMenu() {
        animateTo(1f);
    }

    public void showContent() {
        animateTo(0f);
    }

    private void animateTo(final float target) {
        menuShowing = target > 0f;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openFraction = (Float) animation.getAnimatedValue();
                applyFraction();
            }
        });
        animator.start();
    }

    /** Distance the content travels when the menu is fully shown. */
    private int travel() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void applyFraction() {
        float dx = travel() * openFraction;
        above.setTranslationX(mode == RIGHT ? -dx : dx);
        // Here the fade lowers the menu's alpha, so what lies below it shows through, while
        // SlidingMenu draws black over the menu; with a degree of 0.35 the alpha is 0.65 when
        // closed and 1 - 0.35 * 0.5 = 0.825 when half open.
        behind.setAlpha(1f - fadeDegree * (1f - openFraction));
        behind.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFraction();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow == null || shadowWidth <= 0 || openFraction <= 0f) return;
        int edge = Math.round(mode == RIGHT ? getWidth() + above.getTranslationX() : above.getTranslationX());
        if (mode == RIGHT) shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
        else shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
        shadow.draw(canvas);
    }

    /** Whether x lies on the content (in this view's coordinates). */
    private boolean onContent(float x) {
        float left = above.getTranslationX();
        return x >= left && x < left + getWidth();
    }

    /** Whether a swipe starting at x may open the menu. */
    private boolean canStartOpen(float x) {
        if (touchModeAbove == TOUCHMODE_NONE) return false;
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        return mode == RIGHT ? x >= getWidth() - margin : x <= margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // while the menu shows, a touch on the content belongs to this menu (to close it)
                return menuShowing && onContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop && (menuShowing ? onContent(downX) : canStartOpen(downX))) {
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
                return menuShowing || canStartOpen(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                if (dragging && travel() > 0) {
                    float dx = ev.getX() - lastX;
                    openFraction += (mode == RIGHT ? -dx : dx) / travel();
                    openFraction = Math.max(0f, Math.min(1f, openFraction));
                    applyFraction();
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) animateTo(openFraction > 0.5f ? 1f : 0f);
                else if (menuShowing && onContent(ev.getX())) showContent();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) animateTo(menuShowing ? 1f : 0f);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
