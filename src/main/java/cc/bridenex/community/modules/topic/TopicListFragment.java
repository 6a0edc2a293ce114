/*
 * Shows a list of topics, filtered by the search keyword, category, user, item type and section
 * flag passed as fragment arguments built by Builder. onCreate copies the arguments into fields
 * before the base class runs. onCreateView keeps the root view and marks it live. onViewCreated
 * fires the notifier, so onViewChanged binds the list views, wires the add button and calls
 * setupViews. onDestroyView clears the view references and marks the view destroyed, and
 * loadIfViewActive checks that flag before loading.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.community.modules.customViews.CatList;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicListFragment extends BaseTopicListFragment implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int NOT_SET = 0;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById returns null
     * outside that window.
     */
    private View rootView;
    /**
     * Starts true so a load requested before onCreateView is skipped. Volatile so a read on
     * another thread sees the latest lifecycle state.
     */
    private volatile boolean viewDestroyed = true;

    /**
     * Returns the bean registered for the given class, or null.
     *
     * @param clazz the clazz of bean the instance
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    /**
     * Loads only while the fragment's view exists.
     */
    @Override
    protected void loadIfViewActive() {
        // For example, a load that arrives after onDestroyView has set the flag is dropped instead
        // of touching cleared views.
        if (!viewDestroyed)
            super.loadIfViewActive();
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A fragment created without setArguments has null arguments. Each key is optional, and an
        // absent key leaves its field unchanged.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("mSearchKeyWord")) {
                searchKeyWord = args_.getString("mSearchKeyWord");
            }
            if (args_.containsKey("mFkCategoryId")) {
                categoryId = args_.getLong("mFkCategoryId");
            }
            if (args_.containsKey("mFkUserID")) {
                userId = args_.getLong("mFkUserID");
            }
            if (args_.containsKey("mItemType")) {
                // withItemType stores the enum as a Serializable, so it is cast back here.
                itemType = ((BaseTopicListFragment.ItemType) args_.getSerializable("mItemType"));
            }
            if (args_.containsKey("mShowSections")) {
                showSections = args_.getBoolean("mShowSections");
            }
        }
        // The arguments are copied first, so the base onCreate already sees the configured
        // filters.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the base class is preferred. Only if it returns null is the layout inflated,
        // with attachToRoot false because the fragment manager adds the view to its container.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null)
            rootView = inflater.inflate(R.layout.topic_fragmnet_list, container, false);
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps a destroyed view hierarchy from being held while the
        // fragment instance survives, for example on the back stack.
        rootView = null;
        catList = null;
        firstLoadingView = null;
        fab = null;
        recyclerView = null;
        viewDestroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the view exists, so onViewChanged can find the views through rootView.
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Registers a bean instance for the given class.
     *
     * @param clazz the bean clazz
     * @param bean  the instance of the bean
     */
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout lacks its id; only fab is checked before use.
        catList = ((CatList) hasViews.internalFindViewById(R.id.CatList));
        firstLoadingView = hasViews.internalFindViewById(R.id.firstLoadingView);
        fab = hasViews.internalFindViewById(R.id.fab);
        recyclerView = ((WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    TopicListFragment fragment = TopicListFragment.this;
                    // Guests get the login dialog. Signed-in users open the add screen, as a
                    // ticket only when itemType is USER_TICKET.
                    if (!UserSession.requireLogin(fragment.getContext())) {
                        Context context = fragment.getContext();
                        // The ticket flag is true only for USER_TICKET; every other item type, or
                        // a null one, opens a plain topic.
                        new TopicAddActivity_.IntentBuilder_(context).withTicketType(BaseTopicListFragment.ItemType.USER_TICKET == fragment.itemType).start();
                    }
                }
            }
            );
        }
        // Runs after all view fields are assigned, so setupViews can rely on them.
        setupViews();
    }

    public static class Builder
            extends
            FragmentBuilder<TopicListFragment.Builder, BaseTopicListFragment> {


        @Override
        public BaseTopicListFragment build() {
            TopicListFragment fragment_ = new TopicListFragment();
            // Every with method writes into this same args bundle, so calling one twice with the
            // same key keeps the last value.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TopicListFragment.Builder withCategoryId(long categoryId) {
            // Key matches the one onCreate reads into categoryId.
            args.putLong("mFkCategoryId", categoryId);
            return this;
        }

        public TopicListFragment.Builder withUserId(long userId) {
            args.putLong("mFkUserID", userId);
            return this;
        }

        public TopicListFragment.Builder withItemType(BaseTopicListFragment.ItemType itemType) {
            args.putSerializable("mItemType", itemType);
            return this;
        }

        public TopicListFragment.Builder withSearchKeyWord(String searchKeyWord) {
            args.putString("mSearchKeyWord", searchKeyWord);
            return this;
        }

        public TopicListFragment.Builder withShowSections(boolean showSections) {
            args.putBoolean("mShowSections", showSections);
            return this;
        }


    }

}
