/*
 * Shows one user's comments in a paged WebRecyclerView. CommentLoader fetches the pages, and local
 * Realm copies serve both as a cache and as the id list sent with each request. setupViews
 * configures the list and starts it. requestPage then stores this fragment's buildLoadedIdsParam
 * result in loadedIds, and onRequestSuccess reads it back to prune comments the server no longer
 * returns. Event bus subscriptions, active from onCreate to onDestroy, update the nickname and
 * enabled state of the shown comment authors in place.
 */
package app.comments.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.rosycalc.R;

import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import app.util.AppUtils;

import app.ui.BaseFragment;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.view_webrecycle)
public class CommentListFragment extends BaseFragment {
    @ViewById(R.id.firstLoadingView)
    View loadingView;
    @ViewById(R.id.recyclerView)
    WebRecyclerView recyclerView;
    /**
     * Defaults to USER. Every query and request here does work only for USER, and setupViews
     * rejects null.
     */
    @FragmentArg
    ItemType itemType = ItemType.USER;
    /**
     * Holds the comma-separated ids of the cached comments for the page being requested.
     * CommentLoader.requestPage writes it, and its onRequestSuccess reads it back.
     */
    String loadedIds = "";
    @FragmentArg
    long userId;

    /**
     * Serializable so a value can travel in the fragment arguments bundle.
     */
    public enum ItemType implements Serializable {
        USER
    }

    /**
     * Returns null, not an empty list, when the type is not USER or nothing is cached. Comments
     * are newest-modified first, and page and pageSize go to paginate unchanged.
     */
    final List<TComment> loadComments(int page, int pageSize) {
        List<TComment> list = null;
        if (ItemType.USER == this.itemType) {
            // Matches rows whose fk_i_user_id equals userId. Pagination runs only when at least
            // one row matches.
            RealmResults findAll = RealmHelper.realm.where(TComment.class).equalTo("fk_i_user_id", Long.valueOf(this.userId)).sort("dt_modified_date", Sort.DESCENDING).findAll();
            if (!(findAll == null || findAll.isEmpty())) {
                list = RealmHelper.paginate(findAll, page, pageSize);
            }
        }
        return list;
    }

    @Override
    protected void setupViews() {
        if (this.itemType == null) {
            throw new RuntimeException("item type connot be null");
        }
        this.recyclerView.setRowItemResId(R.layout.row_comment);
        this.recyclerView.setVerticalScrollBarEnabled(true);
        this.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.mipmap.ic_comment_divider).build());
        // Thirty rows per page.
        this.recyclerView.mPageSize = 30;
        this.recyclerView.setPageIndependent(true);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setIsItemLoadMore(true);
        // The loader is registered before start(), so the first page request goes through it.
        this.recyclerView.setRequestHandler(TComment.class, new CommentLoader(this, this.recyclerView));
        // CommentLoader.onPageLoaded hides it after the first page.
        this.loadingView.setVisibility(View.VISIBLE);
        this.recyclerView.start();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        EventBusHelper.register(this);
    }

    @Subscribe
    public void ProfileUpdated(ProfileUpdatedEvent event) {
        // Events can arrive while no view exists, because registration spans onCreate to
        // onDestroy; this check skips that case.
        if (this.recyclerView != null) {
            for (Object next : this.recyclerView.getData()) {
                if (next instanceof TComment) {
                    TComment tComment = (TComment) next;
                    // Only comments whose user id equals event.itemId get event.text as the
                    // nickname, and comments without a user are skipped. The whole list is redrawn
                    // afterwards.
                    if (!(tComment.getUser() == null || tComment.getUser().getPk_i_id() != event.itemId)) {
                        tComment.getUser().setS_nickname(event.text);
                    }
                }
            }
            this.recyclerView.getCycleAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void UserEnableUpdate(UserEnabledEvent event) {
        // Every adapter item is cast to TComment. A failure while setting the flag, such as a
        // comment with no user, is printed and the loop goes on.
        List items = this.recyclerView.getCycleAdapter().getItems();
        if (items != null && !items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                TComment tComment = (TComment) it.next();
                if (event.itemId == tComment.getUserId()) {
                    try {
                        tComment.getUser().setB_enabled(event.enabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.recyclerView.getCycleAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty string when Realm is not open, the type is not USER, or the cached page is
     * empty. Otherwise each cached comment id and a comma are appended through a builder from
     * AppUtils.newBuilder(str), and the result goes through BaseTopicListFragment.filter.
     */
    public String buildLoadedIdsParam(int page, int pageSize) {
        String str = "";
        if (RealmHelper.realm == null) {
            return str;
        }
        if (ItemType.USER == this.itemType) {
            List<TComment> loadComments = loadComments(page, pageSize);
            if (!(loadComments == null || loadComments.isEmpty())) {
                if (!loadComments.isEmpty()) {
                    Iterator it = loadComments.iterator();
                    while (it.hasNext()) {
                        StringBuilder b = AppUtils.newBuilder(str);
                        b.append(((TComment) it.next()).pk_i_id);
                        b.append(",");
                        str = b.toString();
                    }
                }
                if (!TextUtils.isEmpty(str)) {
                    str = BaseTopicListFragment.filter(str);
                }
            }
        }
        return str;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
