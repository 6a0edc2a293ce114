/*
 * Dismisses the dialog when its button is pressed; the constructor's fragment argument is not
 * kept.
 */
package cc.bridenex.rosycalc.fragments;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(NewCircleFragment pOuterClass) { super(); }

	@Override
	public void onClick(final DialogInterface dialog, final int which) { dialog.dismiss(); }
}
