/*
 * Serves comment pages for CommentListFragment. loadFromCache answers from Realm through the
 * fragment, requestPage asks the server, and onRequestSuccess stores the returned comments and
 * deletes cached ones the server left out. requestPage first stores the ids of the cached page in
 * the fragment's loadedIds and sends them with the request. onRequestSuccess reads that field
 * back, so it compares the response with the ids set by the latest requestPage.
 */
package app.comments.ui;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import app.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class CommentLoader extends WebRecyclerView.WebPageRequestListener {
    final CommentListFragment fragment;

    CommentLoader(CommentListFragment commentListFragment, WebRecyclerView webRecyclerView) {
        // WebPageRequestListener is an inner class of WebRecyclerView, so construction needs this
        // qualified call with its enclosing list instance.
        webRecyclerView.super();
        this.fragment = commentListFragment;
    }

    @Override
    public List loadFromCache(int page, int pageSize) {
        // May return null when nothing is cached for the user.
        return this.fragment.loadComments(page, pageSize);
    }

    @Override
    public void onPageLoaded(int page, int pageSize) {
        // The loading view is hidden only while still shown.
        if (this.fragment.loadingView != null && this.fragment.loadingView.getVisibility() == View.VISIBLE) {
            this.fragment.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object obj) {
        super.onRequestSuccess(obj);
        // The page is kept for loadFromCache and for the ids sent with the next request of it.
        if ((obj instanceof BaseResponse) && ((BaseResponse) obj).getObjects() != null) {
            final List received = ((BaseResponse) obj).getObjects();
            RealmHelper.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealmOrUpdate inserts new comments and overwrites stored ones that
                    // have the same primary key.
                    realm.copyToRealmOrUpdate(received);
                }
            });
        }
        if (!TextUtils.isEmpty(this.fragment.loadedIds) && (obj instanceof BaseResponse) && obj != null) {
            List objects = ((BaseResponse) obj).getObjects();
            if (objects != null && !objects.isEmpty()) {
                // The split allows spaces around commas and drops trailing empty pieces, so "5,
                // 9," gives 5 and 9. A piece that isn't a number makes parseLong throw out of this
                // method.
                List asList = Arrays.asList(this.fragment.loadedIds.split("\\s*,\\s*"));
                final List remainingIds = new LinkedList();
                Iterator it = asList.iterator();
                while (it.hasNext()) {
                    remainingIds.add(Long.valueOf(Long.parseLong((String) it.next())));
                }
                if (!remainingIds.isEmpty()) {
                    Iterator it2 = objects.iterator();
                    while (it2.hasNext()) {
                        // Long.valueOf selects remove(Object), so one matching id is removed
                        // rather than an element by index. If the response holds comment 9, only 5
                        // is left.
                        remainingIds.remove(Long.valueOf(((TComment) it2.next()).pk_i_id));
                    }
                    // Cached comments that the server no longer returns are removed locally
                    if (!remainingIds.isEmpty()) {
                        try {
                            RealmHelper.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Realm's in() takes an array, so the remaining ids are copied
                                    // into one.
                                    Long[] idArray = new Long[remainingIds.size()];
                                    int i = 0;
                                    Iterator it = remainingIds.iterator();
                                    while (it.hasNext()) {
                                        idArray[i] = (Long) it.next();
                                        i++;
                                    }
                                    RealmResults findAll = realm.where(TComment.class).in("pk_i_id", idArray).findAll();
                                    if (findAll != null) {
                                        findAll.deleteAllFromRealm();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A failed deletion is printed and ignored; the comments stored by the
                            // first transaction stay.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void requestPage(int page, int pageSize) {
        // Must be set before the request goes out, because onRequestSuccess reads the same field.
        this.fragment.loadedIds = this.fragment.buildLoadedIdsParam(page, pageSize);
        ApiParam.Builder builder = ApiParam.Builder();
        builder.pageNumber(page).pageSize(pageSize).oldIds(this.fragment.loadedIds);
        // Only USER lists send a request; other types request nothing.
        if (CommentListFragment.ItemType.USER == this.fragment.itemType) {
            builder.userID(this.fragment.userId);
            builder.orderAsc(false);
            StringBuilder b = AppUtils.newBuilder("USER");
            b.append(this.fragment.userId);
            // The first argument is built from "USER" and the user id, so each user gets a
            // distinct value.
            ApiClientFactory.create(ComentsController.class).commentList(b.toString(), this.fragment.getSpiceManager(), builder.getParams(), this);
        }
    }
}
