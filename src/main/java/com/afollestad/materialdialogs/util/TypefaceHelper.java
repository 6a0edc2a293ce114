/*
 * Loads typefaces from the app's assets by file name and keeps each loaded one, so repeated calls
 * for the same name return the same Typeface instance.
 */
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {

  /**
   * Shared cache guarded by its own lock; a failed load is not cached, so it is retried on each
   * call.
   */
  private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

  public static Typeface get(Context context, String font) {
    synchronized (cache) {
      if (!cache.containsKey(font)) {
        try {
          // Font names resolve under the assets "fonts/" folder.
          Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));
          cache.put(font, t);
          return t;
        } catch (RuntimeException e) {
          return null; // font could not be loaded
        }
      }
      return cache.get(font);
    }
  }

}
