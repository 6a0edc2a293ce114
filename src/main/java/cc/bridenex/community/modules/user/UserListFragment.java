/*
 * Shows a paged list of users in a WebRecyclerView and fetches each page through
 * UserListPageLoader. The loader reads this fragment's showAll, listType and searchName fields
 * every time it builds a request. In showAll mode a search box appears, and each edit to it
 * restarts loading through onRefresh. UserListFragment_ fills in the arguments and views before it
 * calls initViews. The fragment is registered on the event bus only while it is attached.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.ui.BaseFragment;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.RefreshListEvent;
import cc.bridenex.rosycalc.R;

import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_list_disable)
public class UserListFragment extends BaseFragment {
    @ViewById(R.id.firstLoadingView)
   View loadingView;
    @ViewById
    WebRecyclerView recyclerView;
    @FragmentArg
    Integer listType;
    @ViewById(R.id.searchName)
    EditText searchName;
    @FragmentArg
    boolean showAll;

    @Override // app.ui.BaseFragment
    protected void initViews() {
        super.initViews();
        if (this.showAll) {
            // The search box appears only in showAll mode.
            this.searchName.setVisibility(View.VISIBLE);
            this.searchName.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable s) {
                    // Every edit triggers a refresh, even one that leaves fewer than three
                    // characters. The loader adds the keyword only when it is longer than two
                    // characters.
                    UserListFragment.this.recyclerView.onRefresh();
                }
            });
        }
        this.recyclerView.setRowItemResId(R.layout.user_layout_disable);
        this.recyclerView.setVerticalScrollBarEnabled(true);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        builder.drawable(R.mipmap.img_topic_item_seperator);
        this.recyclerView.addItemDecoration(builder.build());

        // The list is loaded 30 users per page.
        this.recyclerView.mPageSize = 30;
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setIsItemLoadMore(true);
        // The loader reads this fragment's fields on every page request, so showAll, listType and
        // searchName must stay set while the list is live.
        this.recyclerView.setRequestHandler(TUser.class, new UserListPageLoader(this, this.recyclerView));
        // Stays visible until the loader's onPageLoaded hides it after the first page arrives.
        this.loadingView.setVisibility(View.VISIBLE);
        this.recyclerView.start();
    }

    @Override // app.ui.BaseFragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach and unregistering on detach keeps the bus from holding a detached
        // fragment.
        EventBusHelper.register(this);
    }

    @Override // app.ui.BaseFragment
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void dumy(RefreshListEvent event) {
    }
}
