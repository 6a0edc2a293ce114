/*
 * Loads pages of users for the list. For each page the recycler asks for, it builds a parameter
 * map and calls one of three endpoints, chosen by the fragment's mode, with itself as the
 * listener. loadFromCache returns null, so every page comes from the network. Once a page loads,
 * it hides the fragment's loading view.
 */
package cc.bridenex.community.modules.user;

import android.text.TextUtils;
import android.view.View;

import cc.bridenex.community.api.controllers.AdminController;
import cc.bridenex.community.api.controllers.UsersController;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.ReadyRecycle.WebRecyclerView;

import java.util.HashMap;
import java.util.List;

class UserListPageLoader extends WebRecyclerView.WebPageRequestListener {
    final UserListFragment fragment;

    UserListPageLoader(UserListFragment userListFragment, WebRecyclerView webRecyclerView) {
        // WebPageRequestListener is an inner class of WebRecyclerView, so this qualified super
        // call binds the loader to this recycler instance.
        webRecyclerView.super();
        this.fragment = userListFragment;
    }

    @Override
    public List loadFromCache(int pageNumber, int page_count) {
        return null;
    }

    @Override // com.mellevia.ReadyRecycle.WebRecyclerView.WebPageRequestListener
    public void onRequestSuccess(Object response) {
        super.onRequestSuccess(response);
    }

    @Override
    public void requestPage(int pageNumber, int page_count) {
        HashMap<String, Object> params = new HashMap();
        params.put("i_page_count", Integer.valueOf(page_count));
        params.put("i_page_number", Integer.valueOf(pageNumber));
        if (this.fragment.showAll) {
            String keyword = this.fragment.searchName.getText().toString().trim();
            // A keyword is sent only when it has three or more characters after trimming. For
            // example, "ab" loads the unfiltered list, while "abc" filters it.
            if (!TextUtils.isEmpty(keyword) && keyword.length() > 2) {
                params.put("s_keyword", keyword);
            }
            // Newest users come first, because the list is ordered by creation date, descending.
            params.put("s_order_by", "dt_created_date");
            params.put("b_order_asc", Boolean.FALSE);
            ApiClientFactory.create(UsersController.class).getUserList(this.fragment.getSpiceManager(), params, this);
        } else if (this.fragment.listType.intValue() == 2) {
            params.put("i_type", this.fragment.listType);
            ApiClientFactory.create(AdminController.class).showUSers(this.fragment.getSpiceManager(), params, this);
        } else {
            params.put("b_enabled", Boolean.FALSE);
            ApiClientFactory.create(UsersController.class).getUserList(this.fragment.getSpiceManager(), params, this);
        }
    }

    @Override
    public void onPageLoaded(int pageNumber, int page_count) {
        // The loading view is hidden once, after the first page arrives.
        if (this.fragment.loadingView.getVisibility() == View.VISIBLE) {
            this.fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
