/*
 * Replaces the platform's default typefaces, by reflection, with one font loaded through
 * FontManager. apply fetches the font, overwrites the static Typeface fields, and then puts the
 * font into the system font map under a family name. Each replacement fails on its own and only
 * logs a warning, so one missing field does not stop the others.
 */
package com.mellevia.Helpers;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

import nl.intern.FontManager;

/**
 * Makes the app font (assets fonts/FONT_NAME) the default typeface of every view that does not set
 * its own: the static Typeface defaults and the system "sans-serif" family are replaced. When the
 * font or a field cannot be had, the platform default stays.
 */
public class FontsOverride {

    private static final String FONT_NAME = "cairo_regular.ttf";

    public static void apply(Application application) {
        Typeface font = FontManager.getInstance(application).getTypeface(FONT_NAME);
        // Without this return, the static fields would be set to null.
        if (font == null) return;

        replaceField("DEFAULT", font);
        replaceField("SANS_SERIF", font);
        replaceSystemFont("sans-serif", font);
    }

    private static void replaceField(String name, Typeface font) {
        try {
            Field field = Typeface.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            Log.w("FontsOverride", "Cannot replace Typeface." + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void replaceSystemFont(String family, Typeface font) {
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
            // A null map is left alone, and an existing entry for the family is overwritten.
            if (fonts != null) fonts.put(family, font);
        } catch (Exception e) {
            Log.w("FontsOverride", "Cannot replace the system font " + family, e);
        }
    }
}
