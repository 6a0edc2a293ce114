// Stand-in for BetterPickers' NumberPickerDialogFragment (com.code-troopers.betterpickers:library, built on the
// old support library), on androidx: a keypad dialog to type a number, with an optional +/- key, a decimal point, a
// label, and a min/max check; OK hands the number to the NumberPickerDialogHandlerV2 handlers.
package com.codetroopers.betterpickers.numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialogFragment extends DialogFragment {

    /** Told the picked number: its integer part, fractional part, sign, and the whole number. */
    public interface NumberPickerDialogHandlerV2 {
        void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber);
    }

    private static final String REFERENCE = "betterpickers.reference";
    private static final String STYLE = "betterpickers.style";
    private static final String MIN = "betterpickers.min";
    private static final String MAX = "betterpickers.max";
    private static final String PLUS_MINUS = "betterpickers.plusMinus";
    private static final String LABEL = "betterpickers.label";
    private static final String TYPED = "betterpickers.typed";
    private static final String NEGATIVE = "betterpickers.negative";

    final List<NumberPickerDialogHandlerV2> handlers = new ArrayList<>();

    private final StringBuilder typed = new StringBuilder();
    private boolean negative;
    private TextView numberView;
    private TextView errorView;

    static NumberPickerDialogFragment newInstance(int reference, int styleResId, BigDecimal min, BigDecimal max, int plusMinusVisibility,
                         String label) {
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(REFERENCE, reference);
        args.putInt(STYLE, styleResId);
        if (min != null) args.putString(MIN, min.toPlainString());
        if (max != null) args.putString(MAX, max.toPlainString());
        args.putInt(PLUS_MINUS, plusMinusVisibility);
        args.putString(LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    private Bundle args() {
        return getArguments() != null ? getArguments() : new Bundle();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            typed.setLength(0);
            typed.append(savedInstanceState.getString(TYPED, ""));
            negative = savedInstanceState.getBoolean(NEGATIVE);
        }
        Context context = requireActivity();
        int textColor = Color.BLACK;
        int background = Color.WHITE;
        int style = args().getInt(STYLE);
        if (style != 0) {
            // This stub reads only android:background and android:textColor from the style.
            // BetterPickers reads its own picker attributes from the style resource.
            TypedArray a = context.obtainStyledAttributes(style,
                    new int[]{android.R.attr.background, android.R.attr.textColor});
            try {
                background = a.getColor(0, background);
                textColor = a.getColor(1, textColor);
            } catch (RuntimeException notAColor) {
                // keep the plain colours
            } finally {
                a.recycle();
            }
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(background);
        root.setPadding(dp(16), dp(16), dp(16), dp(8));

        LinearLayout display = new LinearLayout(context);
        display.setOrientation(LinearLayout.HORIZONTAL);
        display.setGravity(Gravity.CENTER_VERTICAL);
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        numberView.setTextColor(textColor);
        numberView.setGravity(Gravity.CENTER);
        display.addView(numberView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        String label = args().getString(LABEL);
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(textColor);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            labelView.setPadding(dp(8), 0, dp(8), 0);
            display.addView(labelView);
        }
        Button backspace = key(context, "\u232B", textColor);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typed.length() > 0) typed.setLength(typed.length() - 1);
                else negative = false;
                refresh();
            }
        });
        display.addView(backspace);
        root.addView(display);

        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        root.addView(errorView);

        // This stub always shows the decimal key. BetterPickers can hide it through the builder's
        // setDecimalVisibility.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"\u00B1", "0", "."}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (final String k : row) {
                Button key = key(context, k, textColor);
                if (k.equals("\u00B1")) {
                    key.setVisibility(args().getInt(PLUS_MINUS, View.VISIBLE));
                    key.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negative = !negative;
                            refresh();
                        }
                    });
                } else {
                    key.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            type(k);
                        }
                    });
                }
                line.addView(key, new LinearLayout.LayoutParams(0, dp(56), 1f));
            }
            root.addView(line);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = key(context, context.getString(android.R.string.cancel), textColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = key(context, context.getString(android.R.string.ok), textColor);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSet();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        refresh();
        return dialog;
    }

    private Button key(Context context, String text, int textColor) {
        Button key = new Button(context, null, android.R.attr.borderlessButtonStyle);
        key.setText(text);
        key.setTextColor(textColor);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setAllCaps(false);
        return key;
    }

    private void type(String key) {
        if (key.equals(".")) {
            if (typed.indexOf(".") >= 0) return;
            if (typed.length() == 0) typed.append('0');
        } else if (typed.length() == 1 && typed.charAt(0) == '0') {
            typed.setLength(0);
        }
        if (typed.length() >= 20) return;
        typed.append(key);
        refresh();
    }

    /** The typed number, 0 when nothing was typed. */
    private BigDecimal value() {
        String s = typed.length() == 0 ? "0" : typed.toString();
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        BigDecimal v = new BigDecimal(s);
        return negative ? v.negate() : v;
    }

    private void refresh() {
        if (numberView == null) return;
        numberView.setText((negative ? "-" : "") + (typed.length() == 0 ? "0" : typed.toString()));
        errorView.setVisibility(View.GONE);
    }

    private void onSet() {
        BigDecimal value = value();
        String min = args().getString(MIN);
        String max = args().getString(MAX);
        if ((min != null && value.compareTo(new BigDecimal(min)) < 0)
                || (max != null && value.compareTo(new BigDecimal(max)) > 0)) {
            StringBuilder range = new StringBuilder();
            if (min != null) range.append("\u2265 ").append(min);
            if (min != null && max != null) range.append("  ");
            if (max != null) range.append("\u2264 ").append(max);
            errorView.setText(range);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        BigDecimal abs = value.abs();
        BigInteger number = abs.toBigInteger();
        double decimal = abs.subtract(new BigDecimal(number)).doubleValue();
        int reference = args().getInt(REFERENCE, -1);
        // This stub tells only the handlers added through the builder. BetterPickers also tells
        // the hosting activity or target fragment when it implements NumberPickerDialogHandlerV2.
        for (NumberPickerDialogHandlerV2 handler : handlers) {
            handler.onDialogNumberSet(reference, number, decimal, negative && value.signum() != 0, value);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TYPED, typed.toString());
        outState.putBoolean(NEGATIVE, negative);
    }
}
