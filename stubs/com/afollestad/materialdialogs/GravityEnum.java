// Stand-in for Material Dialogs' GravityEnum (com.afollestad.material-dialogs:core, built on the old support
// library): where a dialog places its list items.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START, CENTER, END;

    /** The horizontal android.view.Gravity this value stands for. */
    public int getGravityInt() {
        switch (this) {
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
