/*
 * TextView that sets a typeface from FontManager when inflated from XML and passes layout params
 * through LayoutParamsHelper.adjust. The XML constructors first let readAttributes replace the
 * default font name with a fontName attribute. applyFont then picks the name, preferring a
 * typeface attribute in its own namespace. LayoutParamsHelper.adjustTextView runs from every
 * constructor, but the code-only constructor gets no font because it has no attributes.
 */
package nl.v;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import nl.intern.FontManager;
import nl.intern.LayoutParamsHelper;

public class TextView extends android.widget.TextView {
	/**
	 * This view's font: the default unless its XML gives a fontName.
	 */
	private String fontName = "Oxygn-Regular.ttf";
	
	public TextView(Context context) {
		super(context, null);
		applyFont(context, null);
	}
	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		applyFont(context, attrs);
	}
	public TextView(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		applyFont(context, attrs);
	}

	private void applyFont(Context context, AttributeSet attrs)	{
		LayoutParamsHelper.adjustTextView(this);

		if (attrs != null) {
			final String ns = "http://schemas.android.com/apk/com.neopixl.pixlui";
			String fontName = attrs.getAttributeValue(ns, "typeface");
			if (fontName == null) {
				fontName = this.fontName;
			}
			
			if (fontName != null) {
				// The subpixel and linear text flags are set whenever a name is chosen, even if
				// FontManager then finds no typeface and the current one stays.
				setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
				
				Typeface tf = FontManager.getInstance(context).getTypeface(fontName);
				if (tf != null) {
					// the XML textStyle (bold, italic) is kept
					setTypeface(tf, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
				}
			}
		}
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
		if (a != null) {
			a.getBoolean(R.styleable.TextView_verticalTextView, false);
			a.getBoolean(R.styleable.TextView_autoResize, false);
			a.getBoolean(R.styleable.TextView_ellipsizingTextView, false);
			a.getInt(R.styleable.TextView_maxLines, Integer.MAX_VALUE);
			// Only an attribute that is present replaces the default name.
			if (a.hasValue(R.styleable.TextView_fontName)) {
				fontName = a.getString(R.styleable.TextView_fontName);
			}
		}
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
}
