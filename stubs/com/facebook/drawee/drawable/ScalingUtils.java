// Stands in for Fresco's com.facebook.drawee.drawable.ScalingUtils: the scale type the project names
// (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.drawable;

public class ScalingUtils {

    public enum ScaleType {
        FIT_XY
    }
}
