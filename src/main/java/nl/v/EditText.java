/*
 * Gives an EditText the font named in its XML attributes and passes its layout params through
 * LayoutParamsHelper. Every constructor ends in applyFont, but only an AttributeSet leads to the
 * font lookup and the paint flags, so the one-argument constructor keeps the inherited typeface.
 */
package nl.v;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import nl.intern.FontManager;
import nl.intern.LayoutParamsHelper;

/**
 * EditText with the font of the nl.v TextView: the typeface attribute, else the fontName attribute,
 * else the default font; fonts are only applied when inflated from XML.
 */
public class EditText extends android.widget.EditText {
	/**
	 * Last fallback of applyFont, reached only when neither the typeface nor the fontName
	 * attribute gives a name.
	 */
	private static final String defaultFontName = "Oxygn-Regular.ttf";

	public EditText(Context context) {
		super(context);
		applyFont(context, null);
	}
	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}
	public EditText(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
		applyFont(context, attrs);
	}

	private void applyFont(Context context, AttributeSet attrs)	{
		LayoutParamsHelper.adjustTextView(this);

		if (attrs != null) {
			final String ns = "http://schemas.android.com/apk/com.neopixl.pixlui";
			// Read as a raw namespaced attribute, so it takes precedence over the styled fontName
			// attribute read in readFontName.
			String fontName = attrs.getAttributeValue(ns, "typeface");
			if (fontName == null) {
				fontName = readFontName(context, attrs);
			}
			if (fontName == null) {
				fontName = defaultFontName;
			}

			// The subpixel and linear flags are OR-ed into the current flags, so flags already set
			// stay on.
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);

			Typeface tf = FontManager.getInstance(context).getTypeface(fontName);
			// When the manager returns null, the current typeface is left in place rather than
			// cleared.
			if (tf != null) {
				setTypeface(tf);
			}
		}
	}

	private String readFontName(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
		String fontName = a.getString(R.styleable.TextView_fontName);
		a.recycle();
		return fontName;
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
}
