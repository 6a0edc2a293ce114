// Stand-in for SimpleAlertDialog's dialog fragment (com.github.ksoichiro:simplealertdialog, not served, built
// on the old support library), on androidx: shows a SimpleAlertDialog, takes its custom view
// from the host (target fragment, else activity) that implements SimpleAlertDialog.ViewProvider, and reports button clicks
// to the host that implements SimpleAlertDialog.OnClickListener. Built with
// SimpleAlertDialogSupportFragment.Builder.
package com.simplealertdialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class SimpleAlertDialogSupportFragment extends DialogFragment {

    private static final String TITLE = "simplealertdialog.title";
    private static final String MESSAGE = "simplealertdialog.message";
    private static final String POSITIVE = "simplealertdialog.positive";
    private static final String NEGATIVE = "simplealertdialog.negative";
    private static final String REQUEST_CODE = "simplealertdialog.requestCode";
    private static final String USE_VIEW = "simplealertdialog.useView";

    /** Builder of this fragment. */
    public static class Builder extends SimpleAlertDialog.Builder<SimpleAlertDialogSupportFragment, Fragment> {
        @Override
        public SimpleAlertDialogSupportFragment create() {
            SimpleAlertDialogSupportFragment fragment = new SimpleAlertDialogSupportFragment();
            Bundle args = new Bundle();
            args.putCharSequence(TITLE, title);
            args.putCharSequence(MESSAGE, message);
            args.putInt(POSITIVE, positiveButton);
            args.putInt(NEGATIVE, negativeButton);
            args.putInt(REQUEST_CODE, requestCode);
            args.putBoolean(USE_VIEW, useView);
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            if (target != null) fragment.setTargetFragment(target, requestCode);
            return fragment;
        }
    }

    /** The fragment or activity implementing the given interface: the target fragment first. */
    private <I> I host(Class<I> type) {
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) return type.cast(target);
        if (type.isInstance(getParentFragment())) return type.cast(getParentFragment());
        if (type.isInstance(getActivity())) return type.cast(getActivity());
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int requestCode = args.getInt(REQUEST_CODE);
        final SimpleAlertDialog dialog = new SimpleAlertDialog(requireActivity());
        CharSequence title = args.getCharSequence(TITLE);
        if (title != null) dialog.setTitle(title);
        CharSequence message = args.getCharSequence(MESSAGE);
        if (message != null) dialog.setMessage(message);
        if (args.getBoolean(USE_VIEW)) {
            SimpleAlertDialog.ViewProvider provider = host(SimpleAlertDialog.ViewProvider.class);
            if (provider != null) dialog.setView(provider.onCreateView(dialog, requestCode));
        }
        int negative = args.getInt(NEGATIVE);
        if (negative != 0) {
            dialog.addButton(getText(negative), new Runnable() {
                @Override
                public void run() {
                    SimpleAlertDialog.OnClickListener listener = host(SimpleAlertDialog.OnClickListener.class);
                    if (listener != null) listener.onDialogNegativeButtonClicked(dialog, requestCode, dialog.customView());
                }
            });
        }
        int positive = args.getInt(POSITIVE);
        if (positive != 0) {
            dialog.addButton(getText(positive), new Runnable() {
                @Override
                public void run() {
                    SimpleAlertDialog.OnClickListener listener = host(SimpleAlertDialog.OnClickListener.class);
                    if (listener != null) listener.onDialogPositiveButtonClicked(dialog, requestCode, dialog.customView());
                }
            });
        }
        return dialog;
    }
}
