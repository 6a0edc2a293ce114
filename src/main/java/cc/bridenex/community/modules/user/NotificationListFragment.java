/*
 * Shows the user's notifications in a paged WebRecyclerView whose pages come from
 * NotificationPageLoader. Nothing loads until the fragment first becomes visible with its views
 * bound. After that, becoming visible while the stored notification count is above 0, or a
 * NewNotificationsEvent arriving while visible, triggers a refresh. The loading view is shown at
 * setup and is hidden by the loader once a page has loaded.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.view.View;

import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.NewNotificationsEvent;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.user_notification_fragment_list)
public class NotificationListFragment extends BaseFragment {
    public static final int PAGE_START = 0;
    @ViewById
    WebRecyclerView recyclerView;


    @ViewById(R.id.firstLoadingView)
    View loadingView;

    /**
     * Last value passed to setUserVisibleHint; event-driven refreshes happen only while it is
     * true.
     */
    boolean isVisibleToUser;
    /**
     * Set once the first start() has been issued, so later visible calls only refresh.
     */
    boolean isLoaded = false;

    @Override
    protected void setupViews() {

        recyclerView.setRowItemResId(R.layout.user_row_notification);
        recyclerView.setVerticalScrollBarEnabled(true);


        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.mipmap.ic_topic_divider).build());

        // Passed to the loader as pageSize for both server and cache pages.
        recyclerView.mPageSize = 30;

        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);
        recyclerView.setRequestHandler(TNotification.class, new NotificationPageLoader(this, recyclerView));
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Registered only while attached, so NewNotificationsEvent never reaches a detached fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NewNotificationsEvent event) {
        // recyclerView is null until the views are bound, so events that arrive earlier are
        // dropped.
        if (recyclerView != null && isVisibleToUser) {
            recyclerView.onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // If the hint arrives before the views are bound, neither branch runs and isLoaded stays
        // false, so loading starts on the next visible call. The stored count is reset to 0 after
        // page 1, so later visits refresh only if new notifications have arrived since.
        boolean hasNotification = MainApplication.prefs.notificationCount().get() > 0;
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !isLoaded && recyclerView != null) {
            recyclerView.start();
            isLoaded = true;
        } else if (isVisibleToUser && hasNotification && recyclerView != null) {
            recyclerView.showRefreshing();
            recyclerView.onRefresh();
        }
    }


}
