package dialogs.kit.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import nl.intern.FontManager;

/**
 * A dialog around one view, set up fluently: PopupDialog.with(context).setView(view,
 * false).show(). The view is shown without a title, and the typeface, when given, is applied to
 * every TextView in it that still has the default typeface.
 */
public class PopupDialog {

    private final Context context;
    private final Dialog dialog;
    private View view;
    private boolean fullWidth;
    private String fontName;
    private Typeface typeface;

    private PopupDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static PopupDialog with(Context context) {
        return new PopupDialog(context);
    }

    /**
     * A non-empty fontName (a file under assets fonts/) is used first; otherwise the typeface.
     */
    public PopupDialog setTypeface(String fontName, Typeface typeface) {
        this.fontName = fontName;
        this.typeface = typeface;
        return this;
    }

    public PopupDialog setBackgroundDrawable(Drawable drawable) {
        dialog.getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * fullWidth makes the dialog as wide as the screen; otherwise it wraps the view.
     */
    public PopupDialog setView(View view, boolean fullWidth) {
        this.view = view;
        this.fullWidth = fullWidth;
        return this;
    }

    /**
     * A cancelable dialog also closes on back and on a touch outside it.
     */
    public PopupDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public PopupDialog show() {
        if (view != null) {
            // The same view may be handed to a new dialog after an earlier one closed; it has to
            // leave the old window first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            Typeface font = typeface;
            if (!TextUtils.isEmpty(fontName)) {
                Typeface asset = FontManager.getInstance(context).getTypeface(fontName);
                if (asset != null) font = asset;
            }
            if (font != null) applyTypeface(view, font);

            dialog.setContentView(view);
        }

        dialog.show();
        if (fullWidth) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private static void applyTypeface(View view, Typeface font) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Texts that set their own font keep it.
            if (text.getTypeface() == null || text.getTypeface().equals(Typeface.DEFAULT))
                text.setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), font);
            }
        }
    }
}
