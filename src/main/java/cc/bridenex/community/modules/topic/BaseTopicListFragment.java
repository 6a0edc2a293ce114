/*
 * Runs one topic list in a WebRecyclerView. setupViews sets up the rows and the page loader, shows
 * the category sections when showSections is set, and starts loading. TopicPageLoader requests
 * each page with filters built from itemType, categoryId, userId and searchKeyWord, stores every
 * received page in Realm, and answers loadFromCache through loadTopics, which queries those stored
 * topics. The fragment stays on the event bus from onCreate to onDestroy, so TopicChangedEvent
 * reloads the list and CategoriesSavedEvent reloads the sections.
 */
package cc.bridenex.community.modules.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import app.ui.BaseFragment;
import app.util.AppUtils;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.CategoriesSavedEvent;
import cc.bridenex.community.modules.app.FragmentHolderBaseActivity;
import cc.bridenex.community.modules.app.TopicChangedEvent;
import cc.bridenex.community.modules.customViews.CatList;
import cc.bridenex.rosycalc.R;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * A paged list of topics, chosen by itemType (and the category, user or search word), with the
 * category sections above the main list. Pages come from the server 10 at a time and are kept in
 * Realm, which serves them when the server cannot be reached.
 */
public abstract class BaseTopicListFragment extends BaseFragment {

    /**
     * Which list is requested. Only MAIN, FAVORITE and TOPIC_BY_USER are also served from Realm.
     */
    public enum ItemType implements Serializable {
        MAIN, FAVORITE, TOPIC_BY_USER, USER_TICKET, CLOASED_TOPIC, DISABLE_TOPIC
    }

    /**
     * When set, the server filters by this word and no stored copy is used.
     */
    String searchKeyWord;
    /**
     * A value of 0 or less means all categories, both in the request and in loadTopics.
     */
    long categoryId;
    long userId;
    ItemType itemType = ItemType.MAIN;
    boolean showSections;

    CatList catList;
    View firstLoadingView;
    View fab;
    WebRecyclerView recyclerView;

    /**
     * A popup shown over the list; HomeActivity closes it on back.
     */
    public PopupWindow popup;
    public boolean popupShown;

    /**
     * Drops the trailing separators of an id list, e.g. "5,9," gives "5,9".
     */
    public static String filter(String str) {
        // Removes any trailing run of commas and whitespace. "5,9, ," gives "5,9", and a string of
        // separators only gives an empty string.
        return str.replaceAll("[,\\s]+$", "");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the views exist, so events can arrive before setupViews; both handlers
        // check their views for null.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent's teardown, so no event reaches a destroyed fragment.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setupViews() {
        // A null type falls back to MAIN.
        if (itemType == null) {
            itemType = ItemType.MAIN;
        }
        recyclerView.setRowItemResId(R.layout.row_topic);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.mipmap.ic_topic_divider).build());
        recyclerView.setPageIndependent(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);
        recyclerView.setEmptyMsge("لا توجد مواضيع");
        // TopicItemView shows the category label only in the list tagged "MAIN".
        if (ItemType.MAIN == itemType && categoryId <= 0) {
            recyclerView.setTag("MAIN");
        }
        // TopicPageLoader serves both the server pages and the Realm fallback for TTopic rows.
        recyclerView.setRequestHandler(TTopic.class, new TopicPageLoader(recyclerView));
        if (showSections) {
            catList.setVisibility(View.VISIBLE);
            // Sections load only when shown; onCategoriesSaved keeps the same condition.
            catList.loadCategories();
        } else {
            catList.setVisibility(View.GONE);
        }
        // The homes have their own add button; the tickets and a category's page use this one.
        fab.setVisibility(ItemType.USER_TICKET == itemType || getActivity() instanceof FragmentHolderBaseActivity ? View.VISIBLE : View.GONE);
        loadIfViewActive();
    }

    protected void loadIfViewActive() {
        // The full loading view shows only while nothing is listed yet, so a reload keeps the
        // existing rows visible. onPageLoaded hides it again.
        if (recyclerView.getData().isEmpty()) {
            firstLoadingView.setVisibility(View.VISIBLE);
        }
        recyclerView.start();
    }

    /**
     * A tap on the main tab while it is shown goes back to the top and reloads.
     */
    public void onMainTabClicked() {
        // The list is scrolled first, so the reloaded first page is in view.
        recyclerView.getmRecyclerView().scrollToPosition(0);
        loadIfViewActive();
    }

    /**
     * A topic was opened, hidden, deleted or marked: the list is reloaded.
     */
    @Subscribe
    public void onTopicChanged(TopicChangedEvent event) {
        // The event can arrive before setupViews has bound the list.
        if (recyclerView != null) {
            loadIfViewActive();
        }
    }

    /**
     * The categories were saved again.
     */
    @Subscribe
    public void onCategoriesSaved(CategoriesSavedEvent event) {
        if (catList != null && showSections) {
            catList.loadCategories();
        }
    }

    /**
     * The stored topics of this list, newest first, or null when this kind of list is not kept.
     */
    List<TTopic> loadTopics(int page, int pageSize) {
        // Only enabled topics are ever served from storage.
        RealmQuery<TTopic> query = RealmHelper.realm.where(TTopic.class).equalTo("b_enabled", true);
        // Search results and the ticket, closed and disabled lists are never read back from Realm,
        // so loadFromCache returns null for them.
        if (!TextUtils.isEmpty(searchKeyWord)) {
            return null;
        } else if (ItemType.MAIN == itemType) {
            // A main list with categoryId 0 shows all enabled topics; with categoryId 5, only
            // those of category 5.
            if (categoryId > 0) {
                query.equalTo("fk_i_category_id", categoryId);
            }
        } else if (ItemType.FAVORITE == itemType) {
            query.isNotNull("dt_favorite_date");
        } else if (ItemType.TOPIC_BY_USER == itemType) {
            query.equalTo("fk_i_user_id", userId);
        } else {
            return null;
        }
        RealmResults<TTopic> found = query.sort("dt_created_date", Sort.DESCENDING).findAll();
        // An empty store also gives null rather than an empty page; otherwise RealmHelper.paginate
        // cuts out the requested page.
        return found == null || found.isEmpty() ? null : RealmHelper.paginate(found, page, pageSize);
    }

    class TopicPageLoader extends WebRecyclerView.WebPageRequestListener {

        TopicPageLoader(WebRecyclerView webRecyclerView) {
            // WebPageRequestListener is an inner class of WebRecyclerView, so the given list must
            // be named as its enclosing instance.
            webRecyclerView.super();
        }

        @Override
        public List loadFromCache(int page, int pageSize) {
            return loadTopics(page, pageSize);
        }

        @Override
        public void onPageLoaded(int page, int pageSize) {
            // The view may not be bound yet.
            if (firstLoadingView != null) {
                firstLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            // The parent handles the page first. Then the received topics are saved, so loadTopics
            // can serve them when the server cannot be reached.
            super.onRequestSuccess(result);
            if (result instanceof BaseResponse && ((BaseResponse) result).getObjects() != null) {
                final List received = ((BaseResponse) result).getObjects();
                RealmHelper.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // copyToRealmOrUpdate updates topics already stored instead of duplicating
                        // them.
                        realm.copyToRealmOrUpdate(received);
                    }
                });
            }
        }

        @Override
        public void requestPage(int page, int pageSize) {
            ApiParam.Builder builder = ApiParam.Builder().pageNumber(page).pageSize(pageSize);
            // The word and the category apply to every type; at most one type-specific filter
            // follows.
            if (!TextUtils.isEmpty(searchKeyWord)) {
                builder.searchKey(searchKeyWord);
            }
            if (categoryId > 0) {
                builder.catID(categoryId);
            }
            if (ItemType.FAVORITE == itemType) {
                builder.favorite(true);
            } else if (ItemType.TOPIC_BY_USER == itemType) {
                builder.fkUserId(userId);
            } else if (ItemType.USER_TICKET == itemType) {
                builder.ticket("b_ticket");
            } else if (ItemType.CLOASED_TOPIC == itemType) {
                builder.cloased();
            } else if (ItemType.DISABLE_TOPIC == itemType) {
                builder.diaAbledTopics();
            }
            // The request key is built from the type, category, user, search word and page.
            String cacheKey = AppUtils.newBuilder("TOPICS").append(itemType).append(categoryId).append('_').append(userId)
                    .append(searchKeyWord).append('_').append(page).toString();
            ApiClientFactory.create(TopicController.class).getTopics(getSpiceManager(), cacheKey, builder.getParams(), this);
        }
    }
}
