/*
 * A dialog button listener that does nothing, so the button only closes the dialog, and it ignores
 * the cell view it is given.
 */
package cc.bridenex.community.modules.user;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener(UserCellView userCell) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
