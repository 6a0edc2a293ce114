/*
 * Base fragment that holds a reference to its host BaseActivity between onAttach and onDetach and
 * hands out that activity's SpiceManager; view setup runs through the setupViews hook after
 * AndroidAnnotations injection.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.SpiceManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;

@EFragment
public class BaseFragment extends Fragment {

    private BaseActivity activity;

    @AfterViews
    protected void initViews() {
        setupViews();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void setupViews() {
    }

    public SpiceManager getSpiceManager() {
        if (activity != null) {
            // Returns null while detached; when attached, the activity's getSpiceManager throws if
            // it does not use the spice service.
            return activity.getSpiceManager();
        } else return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires every host to be a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
