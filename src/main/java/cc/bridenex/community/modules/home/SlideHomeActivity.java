/*
 * Builds a home screen that shows each enabled category from Realm as a page in a tabbed
 * ViewPager, beside a slide-out side menu whose header and rows follow the login session.
 * onInitViews attaches the search listener and builds the pager and tabs, and it opens on the last
 * category. updateUserHeader redraws the header, logout row and admin rows on each resume and on
 * login, logout and profile-update events. menuClickItem routes menu taps by view id, and the back
 * key closes the menu, then search, before leaving.
 */
package cc.bridenex.community.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.app.LoggedInEvent;
import cc.bridenex.community.modules.app.LoggedOutEvent;
import cc.bridenex.community.modules.user.ContactUsActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mellevia.Helpers.RealmHelper;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.LinkedList;
import java.util.List;

import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_slide_home)
public class SlideHomeActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView titleView;

    @ViewById(R.id.menuHeader)
    RelativeLayout menuHeader;
    @ViewById(R.id.menuBack)
    SimpleDraweeView coverView;
    @ViewById(R.id.menuHeaderUserImg)
    SimpleDraweeView avatarView;
    @ViewById(R.id.menuUserName)
    TextView userNameView;
    /**
     * Admin-only rows whose visibility updateUserHeader sets from UserSession.isAdmin().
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
    /**
     * One page per enabled category, linked to tabLayout in onInitViews.
     */
    @ViewById(R.id.viewpager)
    ViewPager viewPager;
    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.nav_logout)
    LinearLayout navLogout;

    Animation fabShowAnimation;
    Animation fabHideAnimation;

    /**
     * Stays null when no categories are found, because onInitViews creates it only for a non-empty
     * list.
     */
    CategoryPagerAdapter pagerAdapter;

    public SlideHomeActivity() {

    }


    @Override
    public boolean usesSpiceService() {
        return true;
    }

    //region overrides

    @Subscribe
    public void LoginEvent(LoggedInEvent event) {
        // Header refresh errors are printed and swallowed here, so the logout row is still forced
        // visible afterwards.
        try {
            updateUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLogoutVisible(true);
    }

    /**
     * Redraws the guest header, then hides the logout row; exceptions here are not caught.
     */
    @Subscribe
    public void LogoutEvent(LoggedOutEvent event) {
        updateUserHeader();
        setLogoutVisible(false);
    }

    /**
     * Repaints avatar, cover and nickname after the profile changes.
     */
    @Subscribe
    public void ProfileUpdated(ProfileUpdatedEvent event) {
        updateUserHeader();
    }

    /**
     * Dispatches side-menu taps by view id; unknown ids fall through with no effect.
     */
    public void menuClickItem(final View v) {
        switch (v.getId()) {
            case R.id.nav_setting:
                new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.SETTING).start();
                break;
            case R.id.nav_login:
                // The profile opens only when UserSession.requireLogin(this) returns false.
                if(!UserSession.requireLogin(this)){
                    UserProfileActivity_.IntentBuilder_ intentBuilder_ = new UserProfileActivity_.IntentBuilder_(this);
                    intentBuilder_.start();
                }
                break;
            case R.id.nav_contact_admin:
                new ContactUsActivity_.IntentBuilder_(this).start();
                break;
            case R.id.nav_logout:
                // Toggles the side menu, closing it if open, before showing the logout
                // confirmation.
                toggleSideMenu();

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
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
                // Outside taps are ignored, so the dialog closes only through its buttons or the
                // back key.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            case R.id.nav_share:
                // Plain-text share sent through a chooser so the user picks the target app.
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

            // Admin-only rows that open FragmentHolderActivity_ on the matching topic page type.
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

        // Back closes the open menu first, then an open search, and only then falls through to the
        // default behaviour.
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
        super.onResume();
        try {
            // Refreshes the header on each resume; a failure is printed and ignored.
            updateUserHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInitViews() {
        // Search submits go through SlideHomeSearchQueryListener, which holds this activity.
        searchView.setOnQueryTextListener(new SlideHomeSearchQueryListener(this));
        // Starts empty so the isEmpty check below handles a query that finds nothing.
        List<TCategory> categories = new LinkedList<>();
        // Enabled categories with pk_id above 0, in ascending i_order.
        RealmResults<TCategory> tCategories = RealmHelper.realm.where(TCategory.class).equalTo("b_enabled", true).greaterThan("pk_id", 0).sort("i_order", Sort.ASCENDING).findAll();
        if (tCategories != null && !tCategories.isEmpty()) {
            // copyFromRealm gives unmanaged copies that do not follow later Realm changes.
            categories = RealmHelper.realm.copyFromRealm(tCategories);
        }


        // With no categories the pager gets no adapter and no tabs are built.
        if (!categories.isEmpty()) {
            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
            viewPager.setAdapter(pagerAdapter);
            // Keeps three pages on each side of the current one alive, so nearby category
            // fragments are not rebuilt while swiping.
            viewPager.setOffscreenPageLimit(3);
            // Builds one tab per adapter page and keeps tab selection and swiping in step.
            tabLayout.setupWithViewPager(viewPager);
            // Selects the last page (index size - 1, e.g. 2 of 3 categories) without a scroll
            // animation, so the screen opens on the highest i_order category.
            viewPager.setCurrentItem(categories.size() - 1,false);
        }
    }

    @Override
    protected void onAfterCreate() {
        // Loaded with the application context; fab is read only when a callback fires.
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
                // VISIBLE while hiding so the animation shows, then GONE at the end so the button
                // leaves the layout.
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
        // GONE rather than INVISIBLE, so the hidden row takes no menu space.
        navLogout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //region helper methods
    public void toggleSideMenu() {
        // Flips the menu between open and closed with animation.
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

        // Logged in: a header tap opens the local profile editor with avatar and cover as shared
        // elements.
        if (UserSession.isLoggedIn()) {
            setLogoutVisible(true);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(SlideHomeActivity.this,
                                    new Pair<View, String>(avatarView, "avatar"),
                                    new Pair<View, String>(coverView, "cover"));
                    Intent intent = new EditProfileActivity_.IntentBuilder_(SlideHomeActivity.this).withLocal(true).get();
                    ContextCompat.startActivity(SlideHomeActivity.this, intent, options.toBundle());
                }
            });

            // When currentUser is null the header keeps its previous images and name.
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
            // Guest state: default images, a sign-up prompt and a header tap that opens
            // registration.
            setLogoutVisible(false);
            menuHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RegisterActivity_.IntentBuilder_(SlideHomeActivity.this).start();
                }
            });

            if (avatarView != null)
                avatarView.setImageResource(R.mipmap.ic_home_defulte_profile);
            if (coverView != null)
                coverView.setImageResource(R.mipmap.ic_profile_bg);
            if (userNameView != null)
                userNameView.setText("غير مسجل؟ اضغط للتسجيل");
        }


        // Admin rows follow isAdmin on every refresh, whichever branch ran above.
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
