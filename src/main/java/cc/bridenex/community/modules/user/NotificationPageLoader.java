/*
 * Supplies pages to the notification list. requestPage asks the server through
 * NotificationController, passing the fragment's spice manager and this object as listener, while
 * loadFromCache serves stored notifications. onPageLoaded clears the unread count after the first
 * page and hides the fragment's loading view.
 */
package cc.bridenex.community.modules.user;

import android.view.View;

import cc.bridenex.community.api.controllers.NotificationController;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.NotificationCountChangedEvent;
import cc.bridenex.rosycalc.app.MainApplication;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import io.realm.Sort;

import java.util.List;

class NotificationPageLoader extends WebRecyclerView.WebPageRequestListener {
    final NotificationListFragment fragment;

    NotificationPageLoader(NotificationListFragment f, WebRecyclerView recyclerView) {
        // WebPageRequestListener is an inner class of WebRecyclerView, so it has to be built with
        // an enclosing instance through this qualified super call.
        recyclerView.super();
        this.fragment = f;
    }

    @Override
    public void requestPage(int pageNum, int pageSize) {
        ApiClientFactory.create(NotificationController.class).getNotification(fragment.getSpiceManager(), pageNum, pageSize, "", this);
    }

    @Override
    public List loadFromCache(int pageNum, int pageSize) {
        // Sorts all stored notifications by dt_created_date, newest first, then lets
        // RealmHelper.paginate take out the requested page.
        return RealmHelper.paginate(RealmHelper.realm.where(TNotification.class).sort("dt_created_date", Sort.DESCENDING).findAll(), pageNum, pageSize);
    }

    @Override
    public void onPageLoaded(int pageNum, int pageSize) {
        // After page 1 the stored count is reset to 0, so becoming visible again no longer forces
        // a refresh. An NotificationCountChangedEvent is then posted.
        if (pageNum == 1) {
            MainApplication.prefs.notificationCount().put(0);
            new NotificationCountChangedEvent().post();
        }
        // The null check covers the case where the fragment's loading view is not bound.
        if (fragment.loadingView != null && fragment.loadingView.getVisibility() == View.VISIBLE)
            fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(Object o) {

        super.onRequestSuccess(o);
    }
}
