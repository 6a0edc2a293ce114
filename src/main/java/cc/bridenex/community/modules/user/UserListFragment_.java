/*
 * Wires UserListFragment. Its builder stores arguments under "mType" and "isAll", and onCreate
 * copies them into listType and showAll. onCreateView inflates the layout when the parent returns
 * no view. After onViewCreated the notifier calls onViewChanged, which finds the three views by id
 * and only then runs initViews. onDestroyView clears those view references again, and beans are
 * kept in a map keyed by class.
 */
package cc.bridenex.community.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.bridenex.rosycalc.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserListFragment_ extends UserListFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE = 0;
    private final Map<Class<?>, Object> beans = new HashMap();
    /**
     * True until onCreateView returns a view and true again after onDestroyView. It is volatile so
     * that other threads see the latest value.
     */
    private volatile boolean isViewDestroyed = true;
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Builds a UserListFragment_ from the collected arguments, and its keys must match the ones
     * onCreate reads.
     */
    public static class UserListFragmentBuilder extends FragmentBuilder<UserListFragmentBuilder, UserListFragment> {
        @Override
        public UserListFragment build() {
            UserListFragment_ fragment_ = new UserListFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public UserListFragmentBuilder setType(Integer mType) {
            this.args.putSerializable("mType", mType);
            return this;
        }

        public UserListFragmentBuilder setShowAll(boolean isAll) {
            this.args.putBoolean("isAll", isAll);
            return this;
        }
    }

    @Override // app.ui.BaseFragment
    protected void setupViews() {
        // Reads the flag but does no setup, because view wiring happens in onViewChanged.
        boolean destroyed = this.isViewDestroyed;
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // An unchecked cast that returns null for any class never stored with putBean.
        return (T) this.beans.get(clazz);
    }

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int id) {
        View view = this.rootView;
        // Returns null before onCreateView and after onDestroyView, when rootView is unset.
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes the fragment's own notifier current so that the registration below attaches to it.
        // The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle bundle_ = getArguments();
        if (bundle_ != null) {
            // The containsKey checks keep the field defaults when an argument was never set. mType
            // is read as a Serializable, so a null Integer comes through as null.
            if (bundle_.containsKey("mType")) {
                this.listType = (Integer) bundle_.getSerializable("mType");
            }
            if (bundle_.containsKey("isAll")) {
                this.showAll = bundle_.getBoolean("isAll");
            }
        }
        // The arguments are copied before super.onCreate, so the fields are already set while it
        // runs.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = onCreateView;
        // A null from the parent means nothing was inflated there, so the layout is inflated here
        // without being attached to the container.
        if (onCreateView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_user_list_disable, container, false);
        }
        this.isViewDestroyed = false;
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Dropping the view references lets the old hierarchy be garbage collected while the
        // fragment instance itself stays alive, for example on the back stack.
        this.loadingView = null;
        this.recyclerView = null;
        this.searchName = null;
        this.isViewDestroyed = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.loadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        this.recyclerView = (WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        this.searchName = (EditText) hasViews.internalFindViewById(R.id.searchName);
        // initViews runs only after all three views are found, because it uses each of them.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, after rootView has been set.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beans.put(cls, t);
    }
}
