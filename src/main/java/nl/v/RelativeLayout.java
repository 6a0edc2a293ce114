/*
 * RelativeLayout whose layout params pass through LayoutParamsHelper.adjust before the superclass
 * stores them. It also has a second alpha path: when alphaEnabled is set, setAlpha only records
 * the value, onDraw draws through a layer of that alpha, and the XML constructors read it by
 * scanning the attributes. Otherwise alpha goes to the View as usual.
 */
package nl.v;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import nl.intern.LayoutParamsHelper;

public class RelativeLayout extends android.widget.RelativeLayout {
	private float alpha = 1f;
	private boolean alphaEnabled = false;

	public RelativeLayout(Context context) {
		super(context);
	}

	public RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.alphaEnabled) {
			readAlpha(attrs);
		}
	}

	public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.alphaEnabled) {
			readAlpha(attrs);
		}
	}

	private void readAlpha(AttributeSet attrs) {
		// Skipped in the layout editor; takes the first attribute named alpha, defaults to 1, and
		// calls setAlpha only for other values.
		if (!isInEditMode()) {
			int attributesCount = attrs.getAttributeCount();
			float alpha = 1f;

			for (int index = 0; index < attributesCount; ++index) {
				String name = attrs.getAttributeName(index);
				if (name.equals("alpha")) {
					alpha = attrs.getAttributeFloatValue(index, 1f);
					break;
				}
			}

			if (alpha != 1.0F) {
				setAlpha(alpha);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// draw through an alpha layer when a custom alpha is set
		if(this.alpha != 1f) {
			// Maps alpha to 0..255; for example, 0.5 gives 127 after truncation.
			canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), (int)(this.alpha * 255), Canvas.ALL_SAVE_FLAG);
		}

		super.onDraw(canvas);
	}

	@Override
	@SuppressLint("NewApi")
	public void setAlpha(float value) {
		if (this.alphaEnabled) {
			this.alpha = value;
		}
		else	{
			super.setAlpha(value);
		}
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
	
	@Override
	public void setVisibility(int visibility)	{
		if (getVisibility() != visibility && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
		}

		super.setVisibility(visibility);
	}
}
