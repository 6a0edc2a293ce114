/*
 * Runs the view side of EmojiGridDialogFragment through a notifier of its own, so the calls must
 * keep this order. onCreate registers the fragment on that notifier. onCreateView keeps or
 * inflates the root. onViewCreated fires the notifier, which calls onViewChanged to find and set
 * up the grid. onDestroyView drops the view references, and the next creation repeats the cycle.
 * The nested builder creates instances that carry the builder's arguments.
 */
package cc.bridenex.rosycalc.fragments;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DayInfoActivity;

/**
 * Concrete fragment over EmojiGridDialogFragment. It looks up the grid once the view exists,
 * configures it, and keeps its own bean map.
 */
public final class EmojiGridDialogFragmentAnnotated
        extends cc.bridenex.rosycalc.fragments.EmojiGridDialogFragment
        implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    public final static int DEFAULT_VALUE = 0x0;
    private android.view.View rootView_;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Keyed by class, so a later putBean with the same class replaces the earlier bean.
     */
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?>, Object>();

    /**
     * Returns null for a class never passed to putBean.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        //noinspection unchecked
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null, because the root is only
        // held in between.
        android.view.View view = this.rootView_;
        if (view == null) {
            return null;
        }
        //noinspection unchecked
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The static notifier is swapped only around super.onCreate, so this fragment registers as
        // a listener on its own notifier. The previous notifier is restored afterwards so other
        // components keep theirs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view returned by the superclass wins. frament_emoji_grid is inflated only when it
        // returns none.
        rootView_ = super.onCreateView(layoutInflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = layoutInflater.inflate(R.layout.frament_emoji_grid, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the grid lets the old view hierarchy go while the fragment
        // instance stays alive.
        rootView_ = null;
        recyclerView = null;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Runs from onViewCreated, so the root is set. If the layout lacks recycler_view, the
        // lookup is null and the next line throws.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        // A decoration is added on every call. Each call follows a newly created view, so one grid
        // never receives two decorations.
        recyclerView.addItemDecoration(new cc.bridenex.rosycalc.fragments.EmojiGridDialogFragment.SpacingDecoration(getContext()));
        // The grid's own size does not depend on its items, so item changes skip a full relayout.
        recyclerView.setHasFixedSize(true);
        // Four emojis per row.
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(getContext(), 4));
        // The adapter reads DayInfoActivity.emojiList when the view is bound, so that static list
        // must be filled before then.
        recyclerView.setAdapter(new cc.bridenex.rosycalc.fragments.EmojiGridDialogFragment.EmojiAdapter(DayInfoActivity.emojiList));
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when the root from onCreateView is already in place for
        // the lookups in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Collects arguments in the args bundle inherited from FragmentBuilder. Every call to either
     * method returns a new fragment.
     */
    public static class EmojiGridDialogFragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder {


        /**
         * createFragment and build give the same fragment type with the same arguments.
         */
        public cc.bridenex.rosycalc.fragments.EmojiGridDialogFragment createFragment() {
            cc.bridenex.rosycalc.fragments.EmojiGridDialogFragmentAnnotated emojiGridFragment_ = new EmojiGridDialogFragmentAnnotated();
            // Arguments set at creation are kept by the fragment when the system recreates it.
            emojiGridFragment_.setArguments(args);
            return emojiGridFragment_;
        }

        @Override
        public Object build() {
            cc.bridenex.rosycalc.fragments.EmojiGridDialogFragmentAnnotated emojiGridFragment_ = new EmojiGridDialogFragmentAnnotated();
            // Returns Object because FragmentBuilder declares it that way, so callers of build
            // must cast the result.
            emojiGridFragment_.setArguments(args);
            return emojiGridFragment_;
        }
    }
}
