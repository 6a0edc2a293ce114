/*
 * Caches typefaces from assets for the whole process. getInstance creates one shared manager on
 * the first call, and getTypeface loads each name at most once, then returns the cached result.
 * Both methods are synchronized, so threads share the instance and the map safely.
 */
package nl.intern;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets folder "fonts/" once and keeps them for the life of the process.
 */
public class FontManager {
	private static FontManager instance;

	private final Context context;
	private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private FontManager(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager(context);
		}
		return instance;
	}

	/**
	 * Returns the typeface of assets/fonts/fontName, or null when the file cannot be loaded. A
	 * failed name is not retried.
	 */
	public synchronized Typeface getTypeface(String fontName) {
		// containsKey is used instead of a null check because null results are cached as well.
		if (typefaces.containsKey(fontName)) {
			return typefaces.get(fontName);
		}

		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
		}
		catch (Exception e) {
			Log.w("FontManager", "Unable to load font: " + fontName, e);
		}
		typefaces.put(fontName, typeface);
		return typeface;
	}
}
