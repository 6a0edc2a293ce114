/*
 * Wires NotificationListFragment's views through the AndroidAnnotations view-change notifier.
 * onCreate registers this fragment on its own OnViewChangedNotifier, onViewCreated fires it, and
 * onViewChanged binds the loading view and the recycler view before calling initViews.
 * viewDetached tracks whether a view exists, so setupViews does nothing before onCreateView or
 * after onDestroyView, and onDestroyView drops the view references together. The Builder passes
 * its arguments to a new instance.
 */
package cc.bridenex.community.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.bridenex.rosycalc.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserNotificationsFragment extends NotificationListFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * create() and build() both make a new instance with the builder's arguments; they differ only
     * in the declared return type.
     */
    public static class Builder extends FragmentBuilder {
        public NotificationListFragment create() {
            UserNotificationsFragment fragment_ = new UserNotificationsFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            Fragment fragment_ = new UserNotificationsFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    // Only runs once the view has been created and not yet destroyed.
    @Override
    protected void setupViews() {
        if (viewDetached) {
            return;
        }
        super.setupViews();
    }

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap<>();

    /**
     * Starts true, so setupViews does nothing until onCreateView returns; volatile, so a read on
     * another thread sees the latest write.
     */
    private volatile boolean viewDetached = true;

    private View rootView;

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast. putBean stores each bean under its own class, so the cast holds for
        // beans added that way; a class with no bean gives null.
        return (T) beanMap.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, and lookups return null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration during super.onCreate go to this fragment's notifier; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static final int ZERO_VALUE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent class inflates nothing, this fragment's own layout is used.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_notification_fragment_list, container, false);
        }
        viewDetached = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared together with the view, so no references to a destroyed view are kept.
        loadingView = null;
        recyclerView = null;
        viewDetached = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        recyclerView = (WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super has run, with rootView already set so the lookups
        // find the views.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }
}
