/*
 * Dialog that collects the old password and a new password typed twice, then passes them to a
 * PasswordChangeListener. onCreate binds the three fields and the two buttons, so onClick relies
 * on onCreate having run. With no listener set, both buttons do nothing. Neither button dismisses
 * the dialog here; closing it is left to the listener.
 */
package cc.bridenex.community.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.bridenex.rosycalc.R;

public class ChangePassDialoge extends Dialog implements View.OnClickListener {
    View cancelButton;
    PasswordChangeListener listener;
    View okButton;
    EditText newPassword;
    EditText oldPassword;
    EditText repassword;

    /**
     * onConfirm receives the old password unchecked, so it may be empty; the new password arrives
     * only after it has passed every check in onClick.
     */
    public interface PasswordChangeListener {
        void onCancel();

        void onConfirm(String oldPass, String newPass);
    }

    public ChangePassDialoge(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ChangePassDialoge setListener(PasswordChangeListener passwordChangeListener) {
        this.listener = passwordChangeListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel is tested first; an id other than cancel or ok is ignored.
        if (id != R.id.cancel) {
            if (id == R.id.ok) {
                String oldPass = this.oldPassword.getText().toString();
                String newPass = this.newPassword.getText().toString();
                String rePass = this.repassword.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one error: empty new password, then empty repeat, then mismatch. For example,
                // new "abc" with repeat "abd" puts the mismatch error on the repeat field.
                if (TextUtils.isEmpty(newPass)) {
                    this.newPassword.setError("الحقل مطلوب");
                } else if (TextUtils.isEmpty(rePass)) {
                    this.repassword.setError("الحقل مطلوب");
                } else if (newPass.equals(rePass)) {
                    if (this.listener != null) {
                        this.listener.onConfirm(oldPass, newPass);
                    }
                } else {
                    this.repassword.setError("كلمة المرور غير متطابقة");
                }
            }
        } else if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.view_change_pass_dialog);
        getWindow().setBackgroundDrawable(null);
        this.okButton = findViewById(R.id.ok);
        this.cancelButton = findViewById(R.id.cancel);
        this.oldPassword = (EditText) findViewById(R.id.oldPass);
        this.newPassword = (EditText) findViewById(R.id.new_pass);
        this.repassword = (EditText) findViewById(R.id.repass);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }
}
