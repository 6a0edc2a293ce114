/*
 * Closes the clicked dialog for any button, ignoring the button index.
 */
package com.mellevia.Utils;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

    }
}
