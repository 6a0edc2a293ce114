/*
 * Dialog fragment holding a single text field. Callers set a default text and a TextInputListener
 * before showing it, and the listener later receives either the entered text or a cancel.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cc.bridenex.rosycalc.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edittext)
public class TextInputDialogFragment extends DialogFragment{

    @ViewById(R.id.content)
    EditText inputField;
    /**
     * Starts as an empty string, so the field is set to empty text when the caller never supplies
     * a default.
     */
    String defaultText = "";

    TextInputListener listener;

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. requestFeature must run before the dialog's content is set, which
        // is why it sits here, right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // inputField is null until the view is bound. Before the first show, the default text is
        // applied later, when the field is bound.
        if( inputField != null)
            inputField.setText(defaultText);
        super.show(manager, tag);
    }

    public interface TextInputListener {
        void onConfirm(String text);

        void onCancel();
    }


}
