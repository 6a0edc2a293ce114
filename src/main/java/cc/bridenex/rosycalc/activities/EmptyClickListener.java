/*
 * Dialog button handler that does nothing; the activity argument is ignored.
 */
package cc.bridenex.rosycalc.activities;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener(DayInfoActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
