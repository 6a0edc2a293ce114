/*
 * Extends the platform image view with a rounded mode, turned on by the rounded XML attribute. In
 * that mode each image, and the background too when mutateBackground is set, is wrapped in a
 * RoundedDrawable that carries corner radius, border, oval flag and scale type. Attributes are
 * read only after the superclass constructor has already set the XML image and background, so
 * initialize re-applies both once rounded is known. The image setters and setScaleType push the
 * current settings through applyRoundedDrawable before handing the drawable to the superclass.
 * Without rounded, the image, background and scale-type overrides defer to the superclass, and
 * layout params always pass through LayoutParamsHelper.adjust.
 */
package nl.v;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import nl.intern.LayoutParamsHelper;
import com.makeramen.roundedimageview.RoundedDrawable;

public class ImageView extends android.widget.ImageView {
	/**
	 * Ordered so the integer scale-type attribute value indexes it directly; for example, 3 gives
	 * FIT_CENTER and 6 gives CENTER_CROP.
	 */
	private static final ScaleType[] scaleTypes = new ScaleType[] { ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };

	private boolean ignoreAlpha;
	/**
	 * Set only from XML in readAttributes; the image, background and scale-type overrides check it
	 * to choose between the rounded path and the plain superclass call.
	 */
	private boolean rounded;
	private int scaleTypeIndex = -1;
	private float alpha = 1f;
	private float cornerRadius = 0f;
	private float borderWidth = 0f;
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
	private boolean oval = false;
	private boolean mutateBackground = false;
	/**
	 * Holds the drawable last handed to setBackgroundDrawable until updateBackground replaces it
	 * with its RoundedDrawable wrapper.
	 */
	private Drawable background;
	/**
	 * Last wrapped image, kept so setScaleType can push a new scale type into it.
	 */
	private Drawable roundedDrawable;
	private ScaleType scaleType;
	/**
	 * Id of the image last loaded by setImageResource; the other image setters set it to 0, so the
	 * same id is loaded again next time.
	 */
	private int resourceId;

	public ImageView(Context context) {
		super(context);
		initialize(context, null);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initialize(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs)	{
		ignoreAlpha = false;

		if (rounded) {
			// The scale type is set before the image is re-wrapped, so applyRoundedDrawable passes
			// a non-null type to the drawable.
			if (this.scaleTypeIndex >= 0)	{
				setScaleType(scaleTypes[this.scaleTypeIndex]);
			}
			else	{
				setScaleType(ScaleType.FIT_CENTER);
			}

			// readAttributes leaves -1 for a missing radius or border width and null for a missing
			// border color; these checks restore the defaults.
			if (this.cornerRadius < 0f) {
				this.cornerRadius = 0f;
			}

			if (this.borderWidth < 0f) {
				this.borderWidth = 0f;
			}

			if (this.borderColor == null) {
				this.borderColor = ColorStateList.valueOf(Color.BLACK);
			}

			// The View constructor set the XML image and background before rounded was read, so
			// both are wrapped and set again here.
			setImageDrawable(getDrawable());

			updateBackground(true);
			if (this.mutateBackground) {
				super.setBackgroundDrawable(this.background);
			}
		}
	}

	private void readAttributes(Context context, AttributeSet attrs)	{
		if (attrs == null) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageView);
		if (a != null) {
			this.rounded = a.getBoolean(R.styleable.ImageView_rounded, false);

			if (this.rounded) {
				this.scaleTypeIndex = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
				this.cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
				this.borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);
				this.borderColor = a.getColorStateList(R.styleable.RoundedImageView_border_color);
				this.mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
				this.oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
			}

			a.recycle();
		}
	}

	/**
	 * Copies the current scale type, corner, border and oval settings into a RoundedDrawable, or
	 * into each RoundedDrawable layer of a LayerDrawable, recursing into nested layers; null and
	 * any other drawable type are left as they are.
	 */
	private void applyRoundedDrawable(Drawable drawable) {
		if (drawable == null) {
			return;
		}

		if (drawable instanceof RoundedDrawable) {
			RoundedDrawable rounded = (RoundedDrawable)drawable;
			rounded.setScaleType(this.scaleType);
			rounded.setCornerRadius(this.cornerRadius);
			rounded.setBorderWidth(this.borderWidth);
			rounded.setBorderColor(this.borderColor);
			rounded.setOval(this.oval);
		}
		else if (drawable instanceof LayerDrawable) {
			// loop through layers to and set drawable attrs
			LayerDrawable ld = ((LayerDrawable)drawable);
			for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++)	{
				applyRoundedDrawable(ld.getDrawable(i));
			}
		}
	}

	/**
	 * true wraps the stored background anew before applying the settings, for when the background
	 * itself changes; false only re-applies them to the already wrapped background, as
	 * setScaleType needs. Nothing happens unless mutateBackground is set.
	 */
	private void updateBackground(boolean fromLayoutOnly) {
		if (this.mutateBackground) {
			if (fromLayoutOnly) {
				this.background = RoundedDrawable.fromDrawable(this.background);
			}

			applyRoundedDrawable(this.background);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Rounded views redraw on every state change, because the border color is a
		// ColorStateList.
		if (this.rounded) {
			invalidate();
		}
	}

	@Override
	public ScaleType getScaleType() {
		// Once rounded, the superclass holds FIT_XY for most types (see setScaleType), so the
		// requested type is returned instead.
		if (this.rounded) {
			return this.scaleType;
		}

		return super.getScaleType();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// draw through an alpha layer when a custom alpha is set
		if(this.alpha != 1f) {
			canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), (int)(this.alpha * 100), Canvas.ALL_SAVE_FLAG);
		}

		super.onDraw(canvas);
	}

	@Override
	@SuppressLint("NewApi")
	public void setAlpha(float value) {
		// With ignoreAlpha set, the value is only stored for onDraw's alpha layer instead of
		// changing the View alpha.
		if (this.ignoreAlpha) {
			this.alpha = value;
		}
		else	{
			super.setAlpha(value);
		}
	}
	@Override
	@Deprecated
	public void setAlpha(int value) {
		if (this.ignoreAlpha) {
			this.alpha = value;
		}
		else	{
			super.setAlpha(value);
		}
	}

	@Override
	public void setBackground(Drawable background) {
		// Routed through setBackgroundDrawable so the rounded wrapping happens in one place.
		if (this.rounded) {
			setBackgroundDrawable(background);
		}
		else {
			super.setBackground(background);
		}
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable p_background) {
		// The raw drawable is stored even while rounded is still false during the superclass
		// constructor, so initialize can wrap it later.
		this.background = p_background;

		if (this.rounded) {
			updateBackground(true);
		}

		super.setBackgroundDrawable(this.background);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (!this.rounded) {
			super.setImageBitmap(bm);
		}
		else {
			// Clearing the id means a later setImageResource with the previously loaded id reloads
			// instead of being skipped.
			this.resourceId = 0;
			this.roundedDrawable = (bm != null) ? new RoundedDrawable(bm) : null;
			applyRoundedDrawable(this.roundedDrawable);

			super.setImageDrawable(this.roundedDrawable);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable)	{
		if (!this.rounded) {
			super.setImageDrawable(drawable);
		}
		else {
			this.resourceId = 0;
			this.roundedDrawable = RoundedDrawable.fromDrawable(drawable);
			applyRoundedDrawable(this.roundedDrawable);

			super.setImageDrawable(this.roundedDrawable);
		}
	}
	
	@Override
	public void setImageResource(int p_resourceId) {
		if (!this.rounded) {
			super.setImageResource(p_resourceId);
		}
		else {
			// Skips all work when this id is the one last loaded.
			if (this.resourceId != p_resourceId) {
				this.resourceId = p_resourceId;

				Drawable d = null;

				Resources rsrc = getResources();
				if (rsrc != null) {
					if (this.resourceId != 0)	{
						try	{
							d = rsrc.getDrawable(this.resourceId);
						}
						catch (Exception e)	{
							Log.w("RoundedImageView", "Unable to find resource: " + this.resourceId, e);

							// Reset so a retry with the same id tries again rather than being
							// stopped by the equality check above.
							this.resourceId = 0;
						}
					}

					d = RoundedDrawable.fromDrawable(d);
				}

				this.roundedDrawable = d;
				applyRoundedDrawable(d);

				super.setImageDrawable(d);
			}
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);

		// The superclass decodes the URI into a plain drawable, which is then wrapped through
		// setImageDrawable like any other image.
		if (this.rounded) {
			setImageDrawable(getDrawable());
		}
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}

	@Override
	public void setScaleType(ScaleType p_scaleType) {
		if (!this.rounded) {
			super.setScaleType(p_scaleType);
		} else if (this.scaleType != p_scaleType) {
			this.scaleType = p_scaleType;

			// The requested type reaches the rounded drawable through applyRoundedDrawable, while
			// the view itself stretches the drawable over its bounds with FIT_XY; MATRIX, the only
			// remaining type, passes straight through.
			switch (p_scaleType) {
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_START:
				case FIT_END:
				case FIT_XY:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(p_scaleType);
					break;
			}

			applyRoundedDrawable(this.roundedDrawable);
			updateBackground(false);

			invalidate();
		}
	}
	
	@Override
	public void setVisibility(int visibility)	{
		if (getVisibility() != visibility && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
		}

		super.setVisibility(visibility);
	}
}
