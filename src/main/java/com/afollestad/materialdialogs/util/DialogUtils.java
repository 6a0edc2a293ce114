/*
 * Static dialog helpers for theme attribute lookups, colour maths and showing the keyboard. Each
 * resolve method obtains a one-attribute TypedArray from the context's theme, reads index 0 with
 * the caller's default, and recycles the array in finally. The colour helpers build on each other:
 * getActionTextStateList uses adjustAlpha for its disabled entry, getDisabledColor uses
 * isColorDark, and resolveActionTextColorStateList falls back to getActionTextStateList for plain
 * colours.
 */
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {

  @ColorInt
  public static int adjustAlpha(@ColorInt int color, float factor) {
    // Only alpha is scaled; e.g. an opaque colour with factor 0.4 gets alpha round(255 * 0.4) =
    // 102.
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  public static ColorStateList getActionTextStateList(Context context, int selectedColor) {
    // ColorStateList matches entries in order and the first match wins. The disabled set is
    // therefore stored before the empty set, which matches every state.
    int[][] states = new int[2][];
    int[] colors = new int[2];
    int i = 0;
    int defaultTextColor = DialogUtils.resolveColor(context, android.R.attr.textColorPrimary);
    // A value of 0 means unset and falls back to the theme's primary text colour, so transparent
    // black cannot be requested here.
    if (selectedColor == 0) {
      selectedColor = defaultTextColor;
    }

    // Disabled state
    states[i] = new int[] { -android.R.attr.state_enabled };
    colors[i] = adjustAlpha(selectedColor, 0.4f);
    i++;

    // Default state
    states[i] = new int[] {};
    colors[i] = selectedColor;

    return new ColorStateList(states, colors);
  }

  @ColorInt
  public static int getDisabledColor(Context context) {
    int textColor = DialogUtils.resolveColor(context, android.R.attr.textColorPrimary);
    // A dark primary text colour gets black, otherwise white, both at alpha round(255 * 0.3) = 77.
    return DialogUtils.adjustAlpha(DialogUtils.isColorDark(textColor) ? Color.BLACK : Color.WHITE, 0.3f);
  }

  /** Determines the relative difference using the luminance of the color. */
  public static boolean isColorDark(@ColorInt int color) {
    // Weighted luma; darkness >= 0.5 means luma <= 127.5, so white gives false and black gives
    // true.
    double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return darkness >= 0.5;
  }

  public static ColorStateList resolveActionTextColorStateList(Context context, @AttrRes int attr, ColorStateList defaultValue) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      TypedValue value;
      if ((value = ta.peekValue(0)) != null) {
        // A plain colour is expanded into a list with a dimmed disabled state; anything else is
        // read as a list, and a missing or null value returns defaultValue.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
          // For colour-int types, value.data holds the packed ARGB colour.
          return getActionTextStateList(context, value.data);
        }
        final ColorStateList result = ta.getColorStateList(0);
        if (result != null) return result;
      }
    } finally {
      // TypedArray must be recycled; finally runs this even on the early returns.
      ta.recycle();
    }
    return defaultValue;
  }

  public static boolean resolveBoolean(Context context, @AttrRes int attr, boolean defaultValue) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      // getBoolean returns defaultValue when the theme leaves the attribute unset.
      return ta.getBoolean(0, defaultValue);
    } finally {
      ta.recycle();
    }
  }

  @ColorInt
  public static int resolveColor(Context context, @AttrRes int attr) {
    // Returns 0 when the attribute is not set.
    return resolveColor(context, attr, 0);
  }

  @ColorInt
  public static int resolveColor(Context context, @AttrRes int attr, @ColorInt int defaultValue) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      // When the attribute refers to a colour state list, getColor returns that list's default
      // colour.
      return ta.getColor(0, defaultValue);
    } finally {
      ta.recycle();
    }
  }

  public static Drawable resolveDrawable(Context context, @AttrRes int attr) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      // Returns null when the attribute is not set.
      return ta.getDrawable(0);
    } finally {
      ta.recycle();
    }
  }

  public static GravityEnum resolveGravityEnum(Context context, @AttrRes int attr, GravityEnum defaultValue) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      // defaultValue must not be null, because a switch on a null enum throws
      // NullPointerException.
      int defaultIndex;
      // Maps the default to the attribute's index order 0, 1, 2; any unknown stored index gives
      // START.
      switch (defaultValue) {
        case START:
          defaultIndex = 0;
          break;
        case CENTER:
          defaultIndex = 1;
          break;
        case END:
          defaultIndex = 2;
          break;
        default:
          defaultIndex = 0;
          break;
      }
      // getInt returns defaultIndex when the attribute is absent, so the caller's default comes
      // back as the same enum; for example, END maps to 2 and back to END.
      switch (ta.getInt(0, defaultIndex)) {
        case 0:
          return GravityEnum.START;
        case 1:
          return GravityEnum.CENTER;
        case 2:
          return GravityEnum.END;
        default:
          return GravityEnum.START;
      }
    } finally {
      ta.recycle();
    }
  }

  public static void showKeyboard(@NonNull final DialogInterface dialogInterface, @NonNull final MaterialDialog.Builder builder) {
    // The cast requires dialogInterface to be a MaterialDialog. A dialog without an input field
    // has nothing to focus, so the method returns at once.
    final MaterialDialog dialog = (MaterialDialog) dialogInterface;
    if (dialog.getInputEditText() == null) return;
    // Posting defers the focus and keyboard request until the queued work on that view has run.
    dialog.getInputEditText().post(new Runnable() {
      @Override
      public void run() {
        dialog.getInputEditText().requestFocus();
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the system
        // may decline or hide the keyboard more readily.
        final InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
          imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

}
