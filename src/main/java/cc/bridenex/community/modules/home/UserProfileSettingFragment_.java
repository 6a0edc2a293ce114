/*
 * Connects the settings fragment to its layout. It inflates the layout when the parent returns no
 * view, and binds the switch and password field once the view exists. It then attaches the click
 * handler that opens the change-password dialog and runs setupViews. pendingViewInflate_ turns
 * setupViews into a no-op before onCreateView and after onDestroyView. onDestroyView clears every
 * view reference, so a recreated view is bound afresh. A nested builder creates instances that
 * carry the builder's arguments.
 */
package cc.bridenex.community.modules.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import cc.bridenex.community.modules.user.ChangePassDialoge;
import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileSettingFragment_ extends UserProfileSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static int DEFAULT_FLAG = 0;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Starts true, so any setupViews call that arrives before a view has been inflated is ignored.
     */
    private volatile boolean pendingViewInflate_ = true;
    private View rootView_;

    @Override
    protected void setupViews() {
        // Only run the setup once the fragment view has been inflated
        if (!pendingViewInflate_) {
            super.setupViews();
        }
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // This is an unchecked cast: the stored value must have the key's type, or a
        // ClassCastException appears at the caller.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while super.onCreate runs, and the previous
        // notifier is restored afterwards. The view-change registration therefore attaches to this
        // fragment's notifier and not to an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent class supplies no view, the layout is inflated here with attachToRoot
        // false, which leaves attaching the view to the fragment manager.
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.user_profile_setting_dialoge, container, false);
        }
        pendingViewInflate_ = false;
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists. notifyViewChanged calls onViewChanged, which binds
        // the fields and then runs setupViews.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = rootView_;
        // Returns null before inflation and after destroy, because rootView_ is null in both
        // states.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference stops the destroyed hierarchy from being held. Resetting
        // the flag makes setupViews a no-op until a new view is created.
        super.onDestroyView();
        rootView_ = null;
        passSwitch = null;
        passwordField = null;
        pendingViewInflate_ = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        passSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchCompat));
        TextView editPassView = ((TextView) hasViews.internalFindViewById(R.id.editpass));
        passwordField = editPassView;
        if (editPassView != null) {
            editPassView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap creates a new dialog on the host activity. Its ChangePassListener
                    // reaches the activity's spice manager through this fragment.
                    UserProfileSettingFragment_ fragment = UserProfileSettingFragment_.this;
                    ChangePassDialoge dialoge = new ChangePassDialoge(fragment.getActivity());
                    dialoge.setListener(new ChangePassListener(fragment, dialoge));
                    dialoge.show();
                }
            });
        }
        // setupViews runs only after both fields are bound.
        setupViews();
    }

    public static class UserProfileSettingFragmentBuilder_
        extends FragmentBuilder
    {

        /**
         * create and build both make a new instance and attach the builder's accumulated args.
         * create returns it typed as the settings fragment, and build returns it as a plain
         * Object.
         */
        public UserProfileSettingFragment create() {
            UserProfileSettingFragment_ fragment_ = new UserProfileSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            Fragment fragment = new UserProfileSettingFragment_();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
