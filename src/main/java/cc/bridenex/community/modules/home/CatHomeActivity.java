/*
 * Builds a home screen with two parts: a two-column grid of enabled categories read from Realm,
 * and below it a fragment listing the latest topics. A slide-out side menu sits beside them, and
 * its header and rows follow the login session. onInitViews fills the grid, sizes it to fit every
 * row and swaps in the topic list. updateUserHeader redraws the header, logout row and admin rows
 * on every resume and on each login, logout and profile-update event. menuClickItem dispatches
 * menu taps by view id, and the back key closes the menu, then the search view, before leaving.
 */
package cc.bridenex.community.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.app.LoggedInEvent;
import cc.bridenex.community.modules.app.LoggedOutEvent;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.user.ContactUsActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.recycleview.ReadyListView;
import com.mellevia.recycleview.SpacingItemDecoration;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.LinkedList;
import java.util.List;

import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_cat_home)
public class CatHomeActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView titleView;

    /**
     * Side-menu header: the cover, avatar and name views are repainted by updateUserHeader, which
     * null-checks them first, and menuHeader gets a fresh click listener on each call.
     */
    @ViewById(R.id.menuHeader)
    RelativeLayout menuHeader;
    @ViewById(R.id.menuBack)
    SimpleDraweeView coverView;
    @ViewById(R.id.menuHeaderUserImg)
    SimpleDraweeView avatarView;
    @ViewById(R.id.menuUserName)
    TextView userNameView;
    /**
     * Admin-only menu rows, shown or hidden on each header refresh according to
     * UserSession.isAdmin().
     */
    @ViewById(R.id.nav_closed)
    LinearLayout navClosed;
    @ViewById(R.id.nav_diabled)
    LinearLayout navDisabled;

    @ViewById(R.id.slideMenu)
    SlideMenu slideMenu;
    @ViewById(R.id.fab)
    FloatingActionButton fab;
    @ViewById(R.id.search_view)
    MaterialSearchView searchView;
    @ViewById(R.id.nav_logout)
    LinearLayout navLogout;
    /**
     * Category grid, whose height is set by hand in onInitViews from the number of rows it needs.
     */
    @ViewById(R.id.readyList)
    ReadyListView readyList;

    /**
     * Built in onAfterCreate; their listeners keep fab VISIBLE while either plays, and only the
     * end of the hide animation leaves it GONE.
     */
    Animation fabShowAnimation;
    Animation fabHideAnimation;

    /**
     * Starts as an empty LinkedList, so readyList.setData and the height math never see null even
     * when Realm returns no rows.
     */
    List<TCategory> categories;

    public CatHomeActivity() {
        categories = new LinkedList<>();
    }


    /**
     * Answers BaseActivity's hook with true for this screen.
     */
    @Override
    public boolean usesSpiceService() {
        return true;
    }

    //region overrides

    @Subscribe
    public void LoginEvent(LoggedInEvent event) {
        // EventBus handler for LoggedInEvent. An exception from the header refresh is printed and
        // swallowed, so the call below still forces the logout row visible.
        try {
            updateUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLogoutVisible(true);
    }

    /**
     * EventBus handler for LoggedOutEvent: redraws the header for the guest state and hides the
     * logout row; unlike the login handler, it does not catch exceptions.
     */
    @Subscribe
    public void LogoutEvent(LoggedOutEvent event) {
        updateUserHeader();
        setLogoutVisible(false);
    }

    /**
     * Repaints the header with the session user's current avatar, cover and nickname.
     */
    @Subscribe
    public void ProfileUpdated(ProfileUpdatedEvent event) {
        updateUserHeader();
    }

    /**
     * Side-menu tap handler keyed on the tapped view's id; an id with no case does nothing. Only
     * the logout case toggles the menu itself.
     */
    public void menuClickItem(final View v) {
        switch (v.getId()) {
            case R.id.nav_setting:
                new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.SETTING).start();
                break;
            case R.id.nav_login:
                // The profile opens only when UserSession.requireLogin(this) returns false; the
                // same guard protects the my-comments page.
                if(!UserSession.requireLogin(this)){
                    UserProfileActivity_.IntentBuilder_ intentBuilder_ = new UserProfileActivity_.IntentBuilder_(this);
                    intentBuilder_.start();
                }
                break;
            case R.id.nav_contact_admin:
                new ContactUsActivity_.IntentBuilder_(this).start();
                break;
            case R.id.nav_logout:
                // Toggles the side menu, closing it when open, before the confirmation dialog
                // appears.
                toggleSideMenu();
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button ends the session; the negative one just
                                // dismisses the dialog.
                                UserSession.logout();
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("إلغاء الامر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                builder.setMessage(R.string.app_logout_msg);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle(R.string.app_logout_title);
                // A tap outside does not dismiss the dialog, so it closes through one of its two
                // buttons or the back key.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            case R.id.nav_share:
                // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app
                // each time; the body is fixed text with a store link appended.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "تطبيح واحة");
                String shareBody = "\nحمل التطبيق التالي , لقد أعجبني\n\n";
                shareBody += "https://play.google.com/store/apps/details?id=com" + " \n\n";
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "إختر"));
                break;
            case R.id.nav_my_comments:
                if(!UserSession.requireLogin(this)){
                    new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.MY_COMMENT).start();
                }
                break;
            // Both admin cases open FragmentHolderActivity_ with a topic page type;
            // updateUserHeader shows their rows to admins only.
            case R.id.nav_diabled: {
                FragmentHolderActivity_.IntentBuilder_ intentBuilder = new FragmentHolderActivity_.IntentBuilder_(this);
                intentBuilder.withPageType(HolderPageType.DISABLED_TOPICS);
                intentBuilder.start();
            }
            break;
            case R.id.nav_closed: {
                FragmentHolderActivity_.IntentBuilder_ intentBuilder = new FragmentHolderActivity_.IntentBuilder_(this);
                intentBuilder.withPageType(HolderPageType.CLOASED_TOPICS);
                intentBuilder.start();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes layers from the top: an open menu first, then an open search, and only then
        // the default behaviour, which finishes the activity.
        if (slideMenu.isOpen()) {
            toggleSideMenu();
        } else {
            if (searchView.isSearchOpen())
                searchView.closeSearch();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the header on every resume, so session changes made on other screens show up
        // here; a failure is printed and ignored.
        super.onResume();
        try {
            updateUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInitViews() {

        // Clearing keeps the list empty when the query below finds nothing, instead of keeping
        // entries from an earlier call.
        categories.clear();

        // Enabled categories with pk_id above 0, in ascending i_order, read from the shared
        // RealmHelper.realm instance.
        RealmResults<TCategory> tCategories = RealmHelper.realm.where(TCategory.class)
                .equalTo("b_enabled", true)
                .greaterThan("pk_id", 0)
                .sort("i_order", Sort.ASCENDING)
                .findAll();

        if (tCategories != null && !tCategories.isEmpty()) {
            // copyFromRealm returns unmanaged copies, so the grid's list no longer tracks later
            // Realm changes.
            categories = RealmHelper.realm.copyFromRealm(tCategories);
        }

        readyList.disableSwipeToRefresh();
        readyList.setIsItemLoadMore(false);
        // Two-column grid; spanCount below must stay equal to this 2, or the spacing decoration
        // will lay out a different column count.
        readyList.setLayOutManagetType(ReadyListView.LayoutType.GRID, 2, 1, false);

        readyList.setRowItemResId(R.layout.view_cat_horizontal);

        final int spanCount = 2;
        int mItemOffset = getResources().getDimensionPixelSize(R.dimen.photos_list_spacing);
        readyList.addItemDecoration(new SpacingItemDecoration(mItemOffset, spanCount));

        readyList.setData(categories);
        readyList.hideLoadMoreView();
        readyList.hidePageLoadProgress();
        readyList.setEmptyMsge("0");
        // Stores this activity as the recycler view's tag, so code holding that view can get the
        // activity back from getTag().
        readyList.getmRecyclerView().setTag(this);
        readyList.create();

        //size the category grid to fit all rows
        float itemHeight = 0f;
        int gridItemsSize = categories.size();
        // With no categories the grid falls back to WRAP_CONTENT instead of a computed height.
        if (gridItemsSize == 0) {
            readyList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            readyList.requestLayout();
        } else {
            // Row count is count / 2 rounded up by integer division: 4 categories give 2 rows, and
            // 5 give 5 / 2 + 1 = 3.
            if (gridItemsSize % 2 == 0) {
                itemHeight = gridItemsSize / 2;
            } else {
                itemHeight = (gridItemsSize / 2) + 1;
            }
            // Height is rows × h60, cut to whole pixels, plus one h10; for example 3 rows with h60
            // = 180px and h10 = 30px give 540 + 30 = 570px.
            itemHeight = (int) (itemHeight * getResources().getDimension(R.dimen.h60));
            itemHeight += getResources().getDimension(R.dimen.h10);
            // Replacing the whole params object with CollapsingToolbarLayout.LayoutParams discards
            // every other layout value set for the grid in the layout file.
            CollapsingToolbarLayout.LayoutParams llp = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight);
            readyList.setLayoutParams(llp);
            readyList.requestLayout();
        }

        //latest topic list
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A TopicListFragment of ItemType.MAIN with sections hidden, placed in the lastTopics
        // container.
        TopicListFragment.Builder fragmentBuilder = new TopicListFragment.Builder();
        fragmentBuilder.withItemType(BaseTopicListFragment.ItemType.MAIN);
        fragmentBuilder.withShowSections(false);
        Fragment fragment_ = fragmentBuilder.build();
        // replace() drops any fragment already in lastTopics; commitAllowingStateLoss does not
        // throw after state is saved, but the change can be lost on restore.
        transaction.replace(R.id.lastTopics, fragment_).commitAllowingStateLoss();
    }

    @Override
    protected void onAfterCreate() {
        // Loaded with the application context; the listeners read fab when each callback fires,
        // not here.
        fabShowAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_show);
        fabHideAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_hide);

        fabShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fabHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Kept VISIBLE at the start so the hide animation is seen, then GONE at the end so
                // the button also leaves the layout.
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //endregion


    protected void setLogoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden logout row takes no space in the menu.
        navLogout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //region helper methods
    public void toggleSideMenu() {
        // Opens or closes the menu from its current state, animating either way; used by
        // onBackPressed and the logout tap.
        if (slideMenu.isOpen()) {
            slideMenu.close(true);
        } else {
            slideMenu.open(true, true);
        }
    }

    /**
     * update side menu header.
     */
    public void updateUserHeader() {

        // Logged in: a header tap opens the local profile editor with a shared-element transition
        // that pairs avatarView and coverView with the names avatar and cover.
        if (UserSession.isLoggedIn()) {
            setLogoutVisible(true);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(CatHomeActivity.this,
                                    new Pair<View, String>(avatarView, "avatar"),
                                    new Pair<View, String>(coverView, "cover"));
                    Intent intent = new EditProfileActivity_.IntentBuilder_(CatHomeActivity.this).withLocal(true).get();
                    ContextCompat.startActivity(CatHomeActivity.this, intent, options.toBundle());
                }
            });

            // currentUser can be null here; the header then keeps its previous images and name,
            // though its click listener has already been replaced.
            TUser currentUser = UserSession.currentUser();
            if (currentUser != null) {
                if (avatarView != null)
                    avatarView.setImageURI(Uri.parse(currentUser.getImgIcon()));
                if (coverView != null)
                    coverView.setImageURI(Uri.parse(currentUser.getCover()));
                if (userNameView != null)

                    userNameView.setText(currentUser.getS_nickname());
            }
        } else {
            // Guest state: default images, a fixed sign-up prompt, and a header tap that opens
            // registration.
            setLogoutVisible(false);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RegisterActivity_.IntentBuilder_(CatHomeActivity.this).start();
                }
            });

            if (avatarView != null)
                avatarView.setImageResource(R.mipmap.ic_home_defulte_profile);
            if (coverView != null)
                coverView.setImageResource(R.mipmap.ic_profile_bg);
            if (userNameView != null)
                userNameView.setText("غير مسجل؟ اضغط للتسجيل");
        }


        // Admin rows follow isAdmin on each refresh, whichever login branch ran above.
        if (UserSession.isAdmin()) {
            navClosed.setVisibility(View.VISIBLE);
            navDisabled.setVisibility(View.VISIBLE);
        } else {
            navClosed.setVisibility(View.GONE);
            navDisabled.setVisibility(View.GONE);
        }
    }


    //endregion
}
