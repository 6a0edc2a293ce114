package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * specifies the background color for the card
     */
    public static final int cardBackgroundColor = 0x7f0400ca;

    /**
     * Must be greater than 0. Sets the radius in pixels of the corners of the card.
     */
    public static final int cardCornerRadius = 0x7f0400cb;

    /**
     * Must be greater than or equal to 0. Sets the z-axis elevation or "height" in pixels of the card.
     */
    public static final int cardElevation = 0x7f0400cc;

    /**
     * Must be greater than or equal to 0. Sets the "maximum" z-axis elevation or "height" in pixels of the card.
     */
    public static final int cardMaxElevation = 0x7f0400ce;

    /**
     * Indicates whether the card must prevent overlapping its content with its corners.
     */
    public static final int cardPreventCornerOverlap = 0x7f0400cf;

    /**
     * Indicates whether the card must keep default platform padding on each side of the card, whatever its background color.
     */
    public static final int cardUseCompatPadding = 0x7f0400d0;

    public static final int cardViewStyle = 0x7f0400d1;

    /**
     * Sets padding in left, right, top and bottom sides.
     */
    public static final int contentPadding = 0x7f04013a;

    /**
     * Sets padding in the bottom side.
     */
    public static final int contentPaddingBottom = 0x7f04013b;

    /**
     * Sets padding in the left side.
     */
    public static final int contentPaddingLeft = 0x7f04013d;

    /**
     * Sets padding in the right side.
     */
    public static final int contentPaddingRight = 0x7f04013e;

    /**
     * Sets padding in the top side.
     */
    public static final int contentPaddingTop = 0x7f040140;

    private attr() {}
  }

  public static final class color {
    /**
     * For dark background, with strong contrast to light.
     */
    public static final int cardview_dark_background = 0x7f0600f1;

    /**
     * For light background, with strong contrast to dark.
     */
    public static final int cardview_light_background = 0x7f0600f2;

    /**
     * The outer color of the bottom shadow.
     */
    public static final int cardview_shadow_end_color = 0x7f0600f3;

    /**
     * The inner color of the bottom shadow.
     */
    public static final int cardview_shadow_start_color = 0x7f0600f4;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070072;

    /**
     * Default CardView z-axis elevation value
     */
    public static final int cardview_default_elevation = 0x7f070073;

    /**
     * Default CardView corner radius value
     */
    public static final int cardview_default_radius = 0x7f070074;

    private dimen() {}
  }

  public static final class style {
    /**
     * Base CardView style.
     */
    public static final int Base_CardView = 0x7f140014;

    /**
     * Default CardView style.
     */
    public static final int CardView = 0x7f1400f6;

    public static final int CardView_Dark = 0x7f1400f7;

    public static final int CardView_Light = 0x7f1400f8;

    private style() {}
  }

  public static final class styleable {
    /**
     * Offset of android:minHeight in the {@link #CardView} array.
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * Offset of android:minWidth in the {@link #CardView} array.
     */
    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f0400ca, 0x7f0400cb,
      0x7f0400cc, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0,
      0x7f04013a, 0x7f04013b, 0x7f04013d, 0x7f04013e,
      0x7f040140
    };

    private styleable() {}
  }
}
