package com.afollestad.materialdialogs.q;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class c_2 {

  /**
   * Shared cache guarded by its own lock; a failed load is not cached, so it is retried on each
   * call.
   */
  private static final SimpleArrayMap<String, Typeface> a = new SimpleArrayMap<>();

  public static Typeface a(Context context, String font) {
    synchronized (a) {
      if (!a.containsKey(font)) {
        try {
          // Font names resolve under the assets "fonts/" folder.
          Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));
          a.put(font, t);
          return t;
        } catch (RuntimeException e) {
          return null; // font could not be loaded
        }
      }
      return a.get(font);
    }
  }

}
