/*
 * Holds the title and details inputs that ContactRequestListener marks with field errors, and asks
 * BaseActivity for the spice service that runs the send request.
 */
package cc.bridenex.community.modules.user;

import android.widget.EditText;

import app.ui.BaseActivity;

/**
 * A message (title and details) to the admins, sent by the send button of ContactUsActivity_.
 */
public abstract class ContactUsActivity extends BaseActivity {

    EditText titleInput;
    EditText detailsInput;

    @Override
    public boolean usesSpiceService() {
        return true;
    }
}
