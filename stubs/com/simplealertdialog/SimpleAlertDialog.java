// Stand-in for SimpleAlertDialog (com.github.ksoichiro:simplealertdialog, not served, built on the old support
// library): an alert dialog with a title, a message or a custom view, and positive/negative buttons; its listener
// and view-provider interfaces; and the builder that the dialog fragment SimpleAlertDialogSupportFragment uses.
package com.simplealertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SimpleAlertDialog extends Dialog {

    /** Button listener, implemented by the fragment or activity that asked for the dialog. */
    public interface OnClickListener {
        /** The negative button was pressed; requestCode is the one given to the builder. */
        void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int requestCode, View view);

        /** The positive button was pressed; requestCode is the one given to the builder. */
        void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int requestCode, View view);
    }

    /** Gives the custom view of a dialog built to use one, by its request code. */
    public interface ViewProvider {
        View onCreateView(SimpleAlertDialog dialog, int requestCode);
    }

    /**
     * Builder of a dialog fragment F that reports to a target T: title, message, buttons, request code and
     * whether the host supplies a view.
     */
    public abstract static class Builder<F, T> {
        CharSequence title;
        CharSequence message;
        int positiveButton;
        int negativeButton;
        int requestCode;
        boolean cancelable = true;
        boolean useView;
        T target;

        /** Title. */
        public Builder<F, T> setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Message. */
        public Builder<F, T> setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Positive button text resource. */
        public Builder<F, T> setPositiveButton(int textRes) {
            this.positiveButton = textRes;
            return this;
        }

        /** Negative button text resource. */
        public Builder<F, T> setNegativeButton(int textRes) {
            this.negativeButton = textRes;
            return this;
        }

        /** The fragment that gets the button clicks and provides the view. */
        public Builder<F, T> setTargetFragment(T target) {
            this.target = target;
            return this;
        }

        /** Request code handed back to the listener and the view provider. */
        public Builder<F, T> setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** Whether back and outside taps close the dialog. */
        public Builder<F, T> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether the dialog asks its host (a SimpleAlertDialog.ViewProvider) for a custom view. */
        public Builder<F, T> setUseView(boolean useView) {
            this.useView = useView;
            return this;
        }

        /** Builds the dialog fragment. */
        public abstract F create();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customFrame;
    private final LinearLayout buttonBar;

    public SimpleAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(16), dp(20), dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, dp(12));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        ScrollView scroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setVisibility(View.GONE);
        body.addView(messageView);
        customFrame = new FrameLayout(context);
        body.addView(customFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    /** Message text. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /** Custom content view, shown under the message. */
    public void setView(View view) {
        customFrame.removeAllViews();
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        customFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The custom content view, or null. */
    View customView() {
        return customFrame.getChildCount() > 0 ? customFrame.getChildAt(0) : null;
    }

    /** Adds a button; the dialog closes after its action runs. */
    void addButton(CharSequence text, final Runnable action) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) action.run();
                dismiss();
            }
        });
        buttonBar.addView(button);
        buttonBar.setVisibility(View.VISIBLE);
    }
}
