/*
 * A subclass supplies only a layout and a theme: onCreate passes the theme to setStyle, and
 * onCreateView inflates the layout. onStart then moves the window next to the optional anchor
 * view, once the window exists.
 */
package common.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog without a title showing getLayoutRes() in the getThemeRes() style (0 keeps the default
 * dialog theme). With an anchor view set, the dialog sits right above the anchor, or right below
 * it when the anchor is in the upper half of the screen.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View anchorView;

    protected abstract int getThemeRes();

    protected abstract int getLayoutRes();

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it belongs here and not in onStart.
        setStyle(STYLE_NO_TITLE, getThemeRes());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (anchorView == null || getDialog() == null || getDialog().getWindow() == null) return;

        Window window = getDialog().getWindow();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The height of the anchor's root view is used as the screen height.
        int screenHeight = anchorView.getRootView().getHeight();

        WindowManager.LayoutParams params = window.getAttributes();
        if (location[1] > screenHeight / 2) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Example: with a root 2000 high and the anchor's top at 1500, bottom gravity with y
            // 500 puts the dialog's bottom edge on the anchor's top.
            params.y = screenHeight - location[1];
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Top gravity with y at the anchor's bottom edge starts the dialog just under the
            // anchor.
            params.y = location[1] + anchorView.getHeight();
        }
        window.setAttributes(params);
    }
}
