/*
 * Runs the home screen: a view pager of topic and notification pages, a slide-out menu, a search
 * bar and a floating action button, all rebuilt from the current UserSession. Logged-in users get
 * three tabbed pages (notifications, favorites, main list), while guests get only the main list
 * with the tabs hidden. reloadFragments tears down and refills the shared pager adapter, then
 * setupTabs binds tab icons and listeners to it. Event-bus subscribers for login, logout, profile
 * and notification-count changes rerun these builders and refreshMenuHeader. onAfterCreate
 * prepares the ad manager, the FAB animations and the tab listener that HomePageChangeListener and
 * the tab bar use later.
 */
package cc.bridenex.community.modules.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.AdHost;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.app.LoadMoreEvent;
import cc.bridenex.community.modules.app.NotificationCountChangedEvent;
import cc.bridenex.community.modules.app.LoggedInEvent;
import cc.bridenex.community.modules.app.LoggedOutEvent;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.user.DisabledAccountActivity_;
import cc.bridenex.community.modules.user.EditProfileActivity_;
import cc.bridenex.community.modules.user.RegisterActivity_;
import cc.bridenex.community.modules.user.UserNotificationsFragment;
import cc.bridenex.community.modules.user.UserProfileActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.app.RateDialogs;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import com.mellevia.Utils.FileMimeUtils;
import app.ui.BaseActivity;
import app.util.AppUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.LinkedHashMap;

import android.widget.PopupWindow;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.tangke.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements AdHost by handing out the interstitial ad manager built in onAfterCreate.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements AdHost {

	public static final int DEFAULT_INDEX = 0;
	@ViewById(R.id.title)
	TextView titleView;
	@ViewById(R.id.notificationWidget)
	View notificationWidget;
	@ViewById(R.id.menuHeader)
	RelativeLayout menuHeader;
	@ViewById(R.id.menuBack)
	SimpleDraweeView menuBackground;
	@ViewById(R.id.menuHeaderUserImg)
	SimpleDraweeView menuUserImage;
	@ViewById(R.id.menuUserName)
	TextView menuUserName;
	@ViewById(R.id.nav_closed)
	LinearLayout navClosedItem;
	@ViewById(R.id.nav_diabled)
	LinearLayout navDisabledItem;
	@ViewById(R.id.nav_user_diabled)
	LinearLayout navUserDisabledItem;
	@ViewById(R.id.slideMenu)
	SlideMenu slideMenu;
	@ViewById(R.id.fab)
	FloatingActionButton fabButton;
	@ViewById(R.id.search_view)
	MaterialSearchView searchView;
	@ViewById(R.id.viewpager)
	ViewPager viewPager;
	@ViewById(R.id.tabLayout)
	TabLayout tabLayout;
	/**
	 * Holds the pager's fragments in page order. reloadFragments and clearFragments edit its list
	 * directly, and onBackPressed and the main-tab click read pages from it by index.
	 */
	FragmentListPagerAdapter fragmentAdapter;
	@ViewById(R.id.nav_logout)
	LinearLayout navLogoutItem;
	/**
	 * Loaded in onAfterCreate; HomePageChangeListener starts them on the FAB when the page
	 * changes.
	 */
	Animation showFabAnimation, hideFabAnimation;
	/**
	 * Icons in page order for the logged-in layout: index 0 notifications, 1 favorites, 2 main
	 * list. This matches the order in which reloadFragments adds the pages.
	 */
	private int[] tabIcons = {
			R.mipmap.ic_tap_alerts,
			R.mipmap.ic_tap_favorite,
			R.mipmap.ic_tap_home
	};
	/**
	 * Created in onAfterCreate and returned by getAdManager; it is null until then.
	 */
	InterstitialAdManager adManager;
	/**
	 * Swaps a tab icon's tint on selection. It is created in onAfterCreate, attached in setupTabs
	 * and detached in clearFragments before each rebuild.
	 */
	TabLayout.OnTabSelectedListener tabSelectedListener;

	/**
	 * Rebuilds the pager from scratch for the current session: three pages when logged in, one
	 * otherwise, then rebinds the tabs. Both branches clear first, so calling this twice never
	 * doubles the pages.
	 */
	private void reloadFragments() {
		if (UserSession.isLoggedIn()) {
			clearFragments();
			// This order must match tabIcons and the position switch in HomePageChangeListener: 0
			// notifications, 1 the current user's favorites, 2 the sectioned main list.
			fragmentAdapter.fragments.add(new UserNotificationsFragment.Builder().create());
			fragmentAdapter.fragments.add(new TopicListFragment.Builder()
							.withUserId(UserSession.currentUserId())
							.withItemType(BaseTopicListFragment.ItemType.FAVORITE)
							.build()
			);
			fragmentAdapter.fragments.add(new TopicListFragment.Builder().withShowSections(true).build());
			// The adapter is set only after the list is filled, so the pager reads the new page
			// count.
			viewPager.setAdapter(fragmentAdapter);
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			clearFragments();
			fragmentAdapter.fragments.add(new TopicListFragment.Builder().withShowSections(true).build());
			viewPager.setAdapter(fragmentAdapter);
			tabLayout.setVisibility(View.GONE);
			setToolbarTitle("الرئيسية");
			// Guests have no notifications, so the unread badge is hidden as well.
			notificationWidget.setVisibility(View.GONE);
		}
		setupTabs();
	}

	/**
	 * Empties the pager. The adapter is detached first so the pager stops asking for pages, then
	 * each old fragment is removed from the fragment manager. commitAllowingStateLoss lets the
	 * removal run even after the activity state has been saved.
	 */
	private void clearFragments() {
		viewPager.setAdapter(null);
		for (int index = 0; index < fragmentAdapter.fragments.size(); index++) {
			fragmentAdapter.fragmentManager.beginTransaction().remove(fragmentAdapter.fragments.get(index)).commitAllowingStateLoss();
		}
		fragmentAdapter.fragments.clear();
		System.gc();
		fragmentAdapter.notifyDataSetChanged();
		try {
			tabLayout.removeOnTabSelectedListener(tabSelectedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops any page views still attached, so the next adapter starts from an empty pager.
		viewPager.removeAllViews();
	}

	/**
	 * For logged-in users, binds the tab bar to the pager and opens on the main list. For guests,
	 * it unbinds the tabs and asks for index 1.
	 */
	private void setupTabs() {
		if (UserSession.isLoggedIn()) {
			try {
				// setupWithViewPager creates one tab per page, so tabs 0 to 2 exist only after the
				// three-page reload. The outer try stops at the first step that fails.
				tabLayout.setupWithViewPager(viewPager);
				tabLayout.getTabAt(0).setIcon(tabIcons[0]);
				// Each icon starts with the unselected tint; tabSelectedListener switches it to
				// the selected tint as tabs change.
				tabLayout.getTabAt(0).getIcon().setColorFilter(0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).setIcon(tabIcons[1]);
				tabLayout.getTabAt(1).getIcon().setColorFilter(0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).setIcon(tabIcons[2]);
				tabLayout.getTabAt(2).getIcon().setColorFilter(0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
				tabLayout.addOnTabSelectedListener(tabSelectedListener);
				// Opens on the main list without a scroll animation. The listener is attached
				// first, so this selection can tint the main tab.
				viewPager.setCurrentItem(2, false);
				try {
					((LinearLayout) this.tabLayout.getChildAt(0)).getChildAt(2).setOnClickListener(new android.view.View.OnClickListener() {
						// Re-clicking the third tab asks the main list for its main-tab action,
						// but only while the stored last list type is MainList.
						// HomePageChangeListener writes that value when page 2 is shown. For
						// example, on the favorites page the stored value is FavList, and the
						// click does nothing here.
						public void onClick(android.view.View v) {
							if ("MainList".equalsIgnoreCase(MainApplication.prefs.lastListType().get())) {
								if ("MainList".equalsIgnoreCase(MainApplication.prefs.lastListType().get())) {
									try {
										// Index 2 is the main list in the three-page layout.
										BaseTopicListFragment mainList = (BaseTopicListFragment) fragmentAdapter.getItem(2);
										mainList.onMainTabClicked();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			tabLayout.setupWithViewPager(null);
			viewPager.setCurrentItem(1, false);
		}
	}

	/**
	 * Fills the slide menu header from the session. Logged-in users see their avatar, cover and
	 * nickname, and tapping the header opens profile editing. Guests see default images and a
	 * sign-up prompt, and tapping opens registration. Admin-only moderation items are shown or
	 * hidden at the end, whatever the login state.
	 */
	public void refreshMenuHeader() {
		if (UserSession.isLoggedIn()) {
			setLogoutVisible(true);
			menuHeader.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(android.view.View v) {
					AnalyticsLogger.logHomeClick("MenuAvatarHeader");
					// The avatar and cover views are shared with the profile screen under the
					// names avatar and cover, so they animate across the transition.
					ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this,
							new Pair<View, String>(menuUserImage, "avatar"),
							new Pair<View, String>(menuBackground, "cover")
					);
					ContextCompat.startActivity(HomeActivity.this, new EditProfileActivity_.IntentBuilder_(HomeActivity.this).withLocal(true).get(), transitionActivityOptions.toBundle());
				}
			});
			TUser user = UserSession.currentUser();
			// If currentUser returns null while logged in, the header keeps whatever images and
			// name it showed before.
			if (user != null) {
				if (menuUserImage != null) {
					menuUserImage.setImageURI(Uri.parse(user.getImgIcon()));
				}
				if (menuBackground != null) {
					menuBackground.setImageURI(Uri.parse(user.getCover()));
				}
				if (menuUserName != null) {
					menuUserName.setText(user.getS_nickname());
				}
			}
		} else {
			setLogoutVisible(false);
			menuHeader.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(android.view.View v) {
					AnalyticsLogger.logHomeClick("MenuRegister");
					new RegisterActivity_.IntentBuilder_(HomeActivity.this).showRegister(true).start();
				}
			});
			if (menuUserImage != null) {
				menuUserImage.setImageResource(R.mipmap.ic_home_defulte_profile);
			}
			if (menuBackground != null) {
				menuBackground.setImageResource(R.mipmap.ic_profile_bg);
			}
			if (menuUserName != null) {
				menuUserName.setText("غير مسجل؟ اضغط للتسجيل");
			}
		}
		if (UserSession.isAdmin()) {
			navClosedItem.setVisibility(View.VISIBLE);
			navDisabledItem.setVisibility(View.VISIBLE);
			navUserDisabledItem.setVisibility(View.VISIBLE);
		} else {
			navClosedItem.setVisibility(View.GONE);
			navDisabledItem.setVisibility(View.GONE);
			navUserDisabledItem.setVisibility(View.GONE);
		}
	}

	/**
	 * On LoggedInEvent, rebuilds the pages and the header for the current session. The header refresh
	 * is guarded so that a failure there still lets the logout item be shown.
	 */
	@Subscribe
	public void LoginEvent(LoggedInEvent event) {
		reloadFragments();
		try {
			refreshMenuHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setLogoutVisible(true);
	}

	/**
	 * On logout, rebuilds the single-page guest layout before the header, then hides the logout
	 * item and the unread badge.
	 */
	@Subscribe
	public void LogoutEvent(LoggedOutEvent event) {
		reloadFragments();
		refreshMenuHeader();
		setLogoutVisible(false);
		notificationWidget.setVisibility(View.GONE);
	}

	/**
	 * Only the header shows profile data, so the pages are left as they are.
	 */
	@Subscribe
	public void ProfileUpdated(ProfileUpdatedEvent event) {
		refreshMenuHeader();
	}

	@Subscribe
	public void disUser(LoadMoreEvent event) {
		new LinkedHashMap<>();
	}

	@Override
	public InterstitialAdManager getAdManager() {
		return adManager;
	}

	/**
	 * A null or empty title falls back to the default topic title.
	 */
	public void setToolbarTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			titleView.setText("المواضيع");
		} else {
			titleView.setText(title);
		}
	}

	/**
	 * Returns true; this activity calls getSpiceManager in onResume and onAfterCreate.
	 */
	@Override
	public boolean usesSpiceService() {
		return true;
	}

	/**
	 * Handles menu clicks, dispatched on the clicked view's id. Entries guarded by
	 * UserSession.requireLogin open only when it returns false. The closed-topic, disabled-topic
	 * and disabled-user entries have no login guard here; refreshMenuHeader hides them from
	 * non-admins.
	 */
	public void menuClickItem(android.view.View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.nav_login:
				AnalyticsLogger.logHomeClick("MenuMyProfile");
				if (!UserSession.requireLogin(this)) {
					new UserProfileActivity_.IntentBuilder_(this).start();
				}
				break;
			case R.id.nav_my_comments:
				AnalyticsLogger.logHomeClick("MenuMyComment");
				if (!UserSession.requireLogin(this)) {
					new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.MY_COMMENT).start();
				}
				break;
			case R.id.nav_closed:
				AnalyticsLogger.logHomeClick("MenuClosedTopics");
				new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.CLOASED_TOPICS).start();
				break;
			case R.id.nav_diabled:
				AnalyticsLogger.logHomeClick("MenuDisabledTopics");
				new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.DISABLED_TOPICS).start();
				break;
			case R.id.nav_user_diabled:
				AnalyticsLogger.logHomeClick("MenuDisabledUsers");
				new DisabledAccountActivity_.IntentBuilder_(this).start();
				break;
			case R.id.nav_logout:
				AnalyticsLogger.logHomeClick("MenuLogout");
				// Closes the menu before asking, so the dialog does not appear over the open menu.
				toggleMenu();
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setPositiveButton("تسجيل الخروج", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								UserSession.logout();
								dialog.dismiss();
							}
						}).setNegativeButton("إلغاء الامر", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setMessage(R.string.app_logout_msg);
				AlertDialog dialog = builder.create();
				dialog.setTitle(R.string.app_logout_title);
				// Taps outside the dialog do not dismiss it; only the buttons, or the back key,
				// close it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case R.id.nav_share:
				AnalyticsLogger.logHomeClick("MenuShareApp");
				// Shares a plain-text message with a download link through the system chooser.
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "تطبيح واحة");
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("\n");
				stringBuilder.append("حمل التطبيق التالي , لقد أعجبني");
				stringBuilder.append("\n\n");
				stringBuilder.append("http://app-download.example/download");
				intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
				startActivity(Intent.createChooser(intent, "إختر"));
				break;
			case R.id.nav_setting:
				AnalyticsLogger.logHomeClick("MenuSetting");
				new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.SETTING).start();
				break;

			case R.id.nav_contact_admin:
				if (!UserSession.requireLogin(this)) {
					// Needs both a login and an active network. With no active network, an error
					// message is shown instead of the tickets page.
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					// Null when no network is active.
					NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
					if (activeNetwork == null) {
						AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
						FileMimeUtils.showMessage(errorBuilder, "خطأ", "تحقق من اتصالك بالشبكة");
					} else {
						new FragmentHolderActivity_.IntentBuilder_(this).withPageType(HolderPageType.MyTickets).start();
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (slideMenu.isOpen()) {
			toggleMenu();
			return;
		} else if (searchView.isSearchOpen()) {
			searchView.closeSearch();
			return;
		}
		boolean management = false;
		Fragment item = null;
		// With one page (guest), the page checked is index 0. With three (logged in), it is index
		// 2, the main list, so popups on the other pages are not checked.
		if (this.fragmentAdapter.getCount() == 1) {
			item = this.fragmentAdapter.getItem(0);
		} else {
			item = this.fragmentAdapter.getItem(this.fragmentAdapter.getCount() - 1);
		}
		if (item != null && (item instanceof BaseTopicListFragment)) {
			BaseTopicListFragment topicList = (BaseTopicListFragment) item;
			if (topicList != null && topicList.popupShown) {
				PopupWindow popup = topicList.popup;
				if (popup != null) {
					popup.dismiss();
					topicList.popup = null;
					// Back is consumed only when a popup is actually dismissed. A popupShown flag
					// with no popup falls through to the default handling.
					management = true;
				}
			}
		}
		if (!management) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the application flag that onAfterCreate sets.
		super.onDestroy();
		MainApplication.initialized = false;
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen. The header is redrawn, guarded so a failure does not
		// stop the remaining steps. The current user is reloaded through the spice manager when
		// logged in, and remote config is fetched.
		super.onResume();
		AppUtils.logEvent("open", "Circle", "event_screen");
		try {
			refreshMenuHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (UserSession.isLoggedIn()) {
			UserSession.refreshCurrentUser(getSpiceManager(), this);
		}
		MainApplication.fetchRemoteConfig(this);
	}

	@Override
	protected void onInitViews() {
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		setToolbarTitle("الرئيسية");
		viewPager.addOnPageChangeListener(new HomePageChangeListener(this));
		fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		viewPager.setOffscreenPageLimit(3);
		reloadFragments();
		setupTabs();
		((TextView) this.slideMenu.findViewById(R.id.appversion)).setText(AppUtils.newBuilder(" اصدار التطبيق: ").append(FileMimeUtils.getAppVersion()).toString());
		// Tapping the version row opens this package's store page through a market URI;
		// FLAG_ACTIVITY_NEW_TASK starts that screen in its own task.
		this.slideMenu.findViewById(R.id.version).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				AnalyticsLogger.logHomeClick("MenuAppVersion");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(AppUtils.newBuilder("market://details?id=").append(HomeActivity.this.getPackageName()).toString()));
				HomeActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onAfterCreate() {
		UserSession.uploadPushToken(getSpiceManager(), this);
		if (UserSession.isLoggedIn()) {
			MyFcmListenerService.updateTopicSubscriptions(true, UserSession.currentUserId());
		} else {
			MyFcmListenerService.updateTopicSubscriptions(false, UserSession.currentUserId());
		}
		adManager = new InterstitialAdManager(this);
		MainApplication.initialized = true;
		// every 30th launch, unless the community app is installed
		if (!GeneralUtils.isPackageInstalled("cc.bridenex.community", BaseApplication.appContext.getPackageManager()) && MainApplication.prefs.launchCount().get() % 30 == 0) {
			RateDialogs.showRateDialog(HomeActivity.this);
		}
		// The count is read before this increment, so the prompt can show on the very first launch
		// (count 0), then at 30, 60 and so on.
		MainApplication.prefs.launchCount().put(MainApplication.prefs.launchCount().get() + 1);
		showFabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_show);
		hideFabAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_hide);
		// The FAB and its label become visible as soon as showing starts, so the animation can be
		// seen.
		showFabAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				fabButton.setVisibility(View.VISIBLE);
				findViewById(R.id.fabWord).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fabButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// When hiding, the FAB stays visible until the animation ends; then the FAB and its label
		// are removed from the layout.
		hideFabAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				fabButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fabButton.setVisibility(View.GONE);
				findViewById(R.id.fabWord).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Selected tabs get the accent tint, and unselected tabs get back the tint setupTabs
		// starts with. Tabs without an icon are skipped.
		tabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getIcon() != null) {
					tab.getIcon().setColorFilter(0xFFED4166, PorterDuff.Mode.SRC_IN);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getIcon() != null) {
					tab.getIcon().setColorFilter(0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};
	}

	@Subscribe
	public void updateNotification(NotificationCountChangedEvent event) {
		if (!UserSession.isLoggedIn()) {
			return;
		}
		int notificationUnreadCount = MainApplication.prefs.notificationCount().get();

		if (notificationUnreadCount > 0) {
			notificationWidget.setVisibility(View.VISIBLE);
			TextView badge = (TextView) notificationWidget.findViewById(R.id.badge);
			badge.setText("" + notificationUnreadCount);
		} else {
			notificationWidget.setVisibility(View.GONE);
		}
		ShortcutBadger.applyCount(BaseApplication.appContext, notificationUnreadCount);
	}

	protected void setLogoutVisible(boolean visible) {
		navLogoutItem.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Animates the slide menu open or closed, depending on its current state.
	 */
	public void toggleMenu() {
		if (slideMenu.isOpen()) {
			slideMenu.close(true);
		} else {
			slideMenu.open(true, true);
		}
	}
}
