/*
 * Scrolls a single TextView child sideways when its text is wider than the view, pausing at each
 * end. On the first changed layout the child is moved into a ScrollView, and setupAnimations
 * measures the text and builds a scroll animation and a delayed return animation; autoStart may
 * then start the cycle. start posts a MarqueeStarter after pauseDuration. The scroll animation's
 * listener starts the return, and the return's listener schedules the next MarqueeStarter, so the
 * loop runs until stop sets stopped and removes any pending start. A MarqueeTextWatcher on the
 * text view stops, rebuilds and, if it was running, restarts the cycle after each text change.
 */
package nl.v;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class MarqueeView extends android.widget.LinearLayout {
	public MarqueeView(Context context) {
		super(context);
		initPaint();
	}
	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		readAttributes(attrs);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		readAttributes(attrs);
	}

	/**
	 * Null until the first changed layout wraps the child; once set, it stops onLayout from
	 * wrapping again.
	 */
	private ScrollView scrollView;
	/**
	 * Read directly by MarqueeStarter to start the scroll animation.
	 */
	android.widget.TextView textView;
	/**
	 * Kept so stop can cancel a start that is still waiting out the pause.
	 */
	private Runnable startRunnable;
	private Paint paint;

	private float scrollDistance;

	Animation scrollAnimation = null;
	private Animation returnAnimation = null;

	private boolean overflowing = false;

	/**
	 * The speed in ms/pixel of the marquee drawing animation. Larger number is slower.
	 */
	private int speed = 60;
	/**
	 * Duration of the pause between drawings if the text isn't fully visible.
	 */
	private int pauseDuration = 2000;
	private boolean autoStart = false;


	private Interpolator interpolator = new LinearInterpolator();

	/**
	 * stopped breaks the scroll/return chain inside the animation listeners; started records
	 * whether the marquee is running, which MarqueeTextWatcher uses to decide on a restart.
	 */
	private boolean stopped = false;
	boolean started;

	private void readAttributes(AttributeSet attrs) {
		if (getContext() == null) {
			return;
		}

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.asia_ivity_android_marqueeview_MarqueeView);
		if (a != null) {
			this.speed = a.getInteger(R.styleable.asia_ivity_android_marqueeview_MarqueeView_speed, 60);
			this.pauseDuration = a.getInteger(R.styleable.asia_ivity_android_marqueeview_MarqueeView_pause, 2000);
			this.autoStart = a.getBoolean(R.styleable.asia_ivity_android_marqueeview_MarqueeView_autoStart, false);
			a.recycle();
		}
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.ROUND);
		interpolator = new LinearInterpolator();
	}

	/**
	 * Gives the text view a fixed 2000 px width while the scroll animation runs.
	 */
	static void resetTextWidth(MarqueeView widget) {
        ViewGroup.LayoutParams params = widget.textView.getLayoutParams();
        params.width = 2000;
        widget.textView.setLayoutParams(params);
    }

    /**
     * Returns the text view to the marquee's measured width, skipping setLayoutParams when the
     * widths already match.
     */
    static void fitTextWidth(MarqueeView widget) {
        if (widget.textView.getWidth() != widget.getMeasuredWidth()) {
            ViewGroup.LayoutParams params = widget.textView.getLayoutParams();
            params.width = widget.getMeasuredWidth();
            widget.textView.setLayoutParams(params);
        }
    }

    /**
     * Begins the next cycle once the pause after the return animation has passed.
     */
    static void scheduleStart(MarqueeView widget) {
        widget.startRunnable = new MarqueeStarter(widget);
        widget.postDelayed(widget.startRunnable, widget.pauseDuration);
    }

    /**
     * Makes sure animations are where they should be and measures the text
     * that will be displayed. Should be called after any text change or
     * dimensions change.
     */
    final void setupAnimations() {
        // measure the extent of the text in the TextView
        paint.setTextSize(textView.getTextSize());
        paint.setTypeface(textView.getTypeface());

        String text = textView.getText().toString();
		float textWidth = paint.measureText(text);

        // figure out if we're hanging over the size of this view
        overflowing = textWidth > getMeasuredWidth();

        // scroll 5 extra pixels
        scrollDistance = Math.abs(textWidth - getMeasuredWidth()) + 5;
        // Example: 500 px of text in a 300 px view overflows, giving scrollDistance 205 and, at
        // speed 60, a 12300 ms scroll. Text narrower than the view still gets a distance from the
        // absolute difference, but start does not post it because overflowing is false.
        int duration = (int) (scrollDistance * speed);

        // Slides left by scrollDistance and, with fill-after, holds the end position until the
        // return animation takes over.
        scrollAnimation = new TranslateAnimation(0, -scrollDistance, 0, 0);
        scrollAnimation.setDuration(duration);
        scrollAnimation.setInterpolator(this.interpolator);
        scrollAnimation.setFillAfter(true);

        // Slides back over the same distance at the same speed, starting only after pauseDuration,
        // so the scrolled-out end stays visible during the pause.
        returnAnimation = new TranslateAnimation(-scrollDistance, 0, 0, 0);
        returnAnimation.setDuration(duration);
        returnAnimation.setStartOffset(pauseDuration);
        returnAnimation.setInterpolator(this.interpolator);
        returnAnimation.setFillAfter(true);

        // Chains the cycle: the end of the scroll starts the return, and the end of the return
        // narrows the text and schedules the next scroll. Each link is skipped once stopped is
        // set.
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationEnd(Animation p_animation) {
                if (stopped)
                    return;
                textView.startAnimation(returnAnimation);
            }

            @Override
			public void onAnimationRepeat(Animation p_animation) { }

            @Override
			public void onAnimationStart(Animation p_animation) {
                resetTextWidth(MarqueeView.this);
            }
        });

        returnAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationEnd(Animation p_animation) {
                fitTextWidth(MarqueeView.this);

                if (stopped)
                    return;

                scheduleStart(MarqueeView.this);
            }

            @Override
			public void onAnimationRepeat(Animation p_animation) { }

            @Override
			public void onAnimationStart(Animation p_animation) { }
        });
    }

    /**
     * Must run after onLayout has wrapped the child, because it touches textView and both
     * animations. Clearing and resetting them puts the text back at its start offset.
     */
    public void stop()	{
    	this.stopped = true;

		if (this.startRunnable != null) {
			removeCallbacks(this.startRunnable);
		}

		this.textView.clearAnimation();
		this.started = false;
		this.scrollAnimation.reset();
		this.returnAnimation.reset();

		invalidate();
    }

    public void start()	{
		// Only overflowing text is scheduled, after the initial pause, but the flags are set
		// either way, so a later text change can restart the cycle through MarqueeTextWatcher.
		if (this.overflowing) {
			postDelayed((this.startRunnable = new MarqueeStarter(this)), this.pauseDuration);
		}

		this.stopped = false;
		this.started = true;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// make sure we are only being used as intended
		if (getChildCount() == 0 || getChildCount() > 1) {
			throw new RuntimeException("MarqueeView must have exactly one child element.");
		}

		// The text view is wrapped in the scroll view once; later layouts find that scroll view as
		// the child.
		if (changed && scrollView == null) {
			View view = getChildAt(0);
			if (!(view instanceof android.widget.TextView)) {
				throw new RuntimeException("The child view of this MarqueeView must be a TextView instance.");
			}

			Context context = getContext();

			// Params for the ScrollView inside this layout: full width, centered horizontally.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

			scrollView = new ScrollView(context);
			textView = (android.widget.TextView) getChildAt(0);
			removeView(textView);

			// The text view gets the same fixed 2000 px width that resetTextWidth uses.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(2000, FrameLayout.LayoutParams.WRAP_CONTENT);
			scrollView.addView(textView, params);

			textView.addTextChangedListener(new MarqueeTextWatcher(this));

			addView(scrollView, layoutParams);

			// Runs after the superclass layout, so getMeasuredWidth in setupAnimations is already
			// valid.
			setupAnimations();

			if (this.autoStart) {
				start();
			}
		}
	}
}
