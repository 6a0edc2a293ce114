// Stand-in for Material Dialogs' MaterialDialog (com.afollestad.material-dialogs:core, built on the old support
// library), with the builder members the app calls: a dialog with a title, a message, a single-choice
// list or a text input, and positive/negative buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    /** Told the picked index (-1 when none) when the positive button is pressed; true closes the dialog. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Told the typed text when the positive button is pressed. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final Builder builder;
    private EditText inputView;
    private RadioGroup itemsGroup;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
    }

    /** The text input of an input dialog, or null. */
    public EditText getInputEditText() {
        return inputView;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(8));

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, dp(12));
            root.addView(titleView);
        }
        if (builder.content != null) {
            TextView contentView = new TextView(context);
            contentView.setText(builder.content);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentView.setPadding(0, 0, 0, dp(8));
            root.addView(contentView);
        }
        if (builder.items != null) {
            ScrollView scroll = new ScrollView(context);
            itemsGroup = new RadioGroup(context);
            itemsGroup.setOrientation(RadioGroup.VERTICAL);
            int gravity = builder.itemsGravity.getGravityInt() | Gravity.CENTER_VERTICAL;
            for (int i = 0; i < builder.items.length; i++) {
                RadioButton item = new RadioButton(context);
                item.setId(View.generateViewId());
                item.setText(builder.items[i]);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setGravity(gravity);
                item.setMinHeight(dp(48));
                item.setTag(i);
                itemsGroup.addView(item, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i == selectedIndex) item.setChecked(true);
            }
            itemsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    selectedIndex = checked == null ? -1 : (Integer) checked.getTag();
                }
            });
            scroll.addView(itemsGroup);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (builder.inputCallback != null) {
            inputView = new EditText(context);
            inputView.setHint(builder.inputHint);
            if (builder.inputType != -1) inputView.setInputType(builder.inputType);
            if (builder.inputPrefill != null) {
                inputView.setText(builder.inputPrefill);
                inputView.setSelection(inputView.getText().length());
            }
            root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        CharSequence positive = builder.positiveText;
        // Here a single-choice list with no positiveText gets an OK button, and its callback waits
        // for that button. Material Dialogs instead calls the single-choice callback as soon as an
        // item is tapped and closes the dialog.
        if (positive == null && (builder.inputCallback != null || builder.singleChoiceCallback != null))
            positive = context.getText(android.R.string.ok);
        if (positive != null || builder.negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, dp(8), 0, 0);
            if (builder.negativeText != null) {
                Button negativeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
                negativeButton.setText(builder.negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                buttons.addView(negativeButton);
            }
            if (positive != null) {
                Button positiveButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
                positiveButton.setText(positive);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositive();
                    }
                });
                buttons.addView(positiveButton);
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private void onPositive() {
        boolean close = true;
        if (builder.singleChoiceCallback != null) {
            View itemView = selectedIndex >= 0 && itemsGroup != null ? itemsGroup.getChildAt(selectedIndex) : null;
            CharSequence text = selectedIndex >= 0 && builder.items != null ? builder.items[selectedIndex] : null;
            close = builder.singleChoiceCallback.onSelection(this, itemView, selectedIndex, text);
        }
        if (builder.inputCallback != null) {
            builder.inputCallback.onInput(this, inputView.getText());
        }
        if (close) dismiss();
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence[] items;
        GravityEnum itemsGravity = GravityEnum.START;
        int selectedIndex = -1;
        ListCallbackSingleChoice singleChoiceCallback;
        CharSequence positiveText;
        CharSequence negativeText;
        int inputType = -1;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The context the dialog is built in. */
        public final Context getContext() {
            return context;
        }

        /** Title. */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Message shown under the title. */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** List items from a string-array resource. */
        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /** Where the list items sit. */
        public Builder itemsGravity(GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        /** Input type of the text input (android.text.InputType). */
        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /** Positive button text. */
        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /** Negative button text; the negative button closes the dialog. */
        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
