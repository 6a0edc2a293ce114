/*
 * Binds the list fragment to its layout and arguments. onCreate copies the user id and item type
 * out of the argument bundle, and onCreateView supplies the view_webrecycle layout when the
 * superclass gives none. onViewCreated fires onViewChanged, which binds the loading view and the
 * recycler before initViews. needsSetup lets CommentListFragment.setupViews run only while a view
 * exists, and CommentListFragmentBuilder writes the same argument keys that onCreate reads.
 */
package app.comments.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.rosycalc.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentListFragmentHost extends CommentListFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int NONE = 0;
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();
    /**
     * True until onCreateView returns a view, and true again after onDestroyView; setupViews does
     * nothing while it is true.
     */
    private volatile boolean needsSetup = true;

    @Override
    public <T> T getBean(Class<T> cls) {
        return (T) this.beans.get(cls);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int i) {
        return this.rootView == null ? null : (T) rootView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied before super.onCreate so the base class sees them. A missing key
        // leaves the field default: USER for the type, 0 for the user id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("mFkUserID")) {
                this.userId = arguments.getLong("mFkUserID");
            }
            if (arguments.containsKey("mItemType")) {
                this.itemType = (ItemType) arguments.getSerializable("mItemType");
            }
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.view_webrecycle, viewGroup, false);
        }
        // From here on setupViews may configure the list.
        this.needsSetup = false;
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.loadingView = null;
        this.recyclerView = null;
        // The fields are cleared so no destroyed view is kept, and setup stays blocked until a new
        // view is created.
        this.needsSetup = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    protected void setupViews() {
        if (!this.needsSetup) {
            super.setupViews();
        }
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beans.put(cls, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.loadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        this.recyclerView = (WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        // Runs after both views are bound.
        initViews();
    }

    public static class CommentListFragmentBuilder extends FragmentBuilder<CommentListFragmentBuilder, CommentListFragment> {
        @Override
        public CommentListFragment build() {
            CommentListFragmentHost commentListFragmentHost = new CommentListFragmentHost();
            commentListFragmentHost.setArguments(this.args);
            return commentListFragmentHost;
        }

        /**
         * The key must match the one onCreate reads, as mFkUserID must below.
         */
        public CommentListFragmentBuilder setItemType(ItemType itemType) {
            this.args.putSerializable("mItemType", itemType);
            return this;
        }

        public CommentListFragmentBuilder setUserId(long userId) {
            this.args.putLong("mFkUserID", userId);
            return this;
        }
    }
}
