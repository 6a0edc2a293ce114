/*
 * Reacts to HomeActivity's pager page changes: it sets the toolbar title, shows or hides the FAB
 * with the activity's animations, stores the visible list type in prefs and logs the visit. It
 * reads the activity's fields directly, so those animations must exist before a page change
 * arrives.
 */
package cc.bridenex.community.modules.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.app.MainApplication;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	final HomeActivity activity;

	HomePageChangeListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!UserSession.isLoggedIn()) {
			activity.setToolbarTitle("الرئيسية");
			activity.fabButton.startAnimation(activity.showFabAnimation);
		} else {
			switch (position) {
				case 0:
					activity.setToolbarTitle("اشعاراتي");
					if (activity.fabButton.getVisibility() == View.VISIBLE) {
						activity.fabButton.startAnimation(activity.hideFabAnimation);
					}
					MainApplication.prefs.lastListType().put("NotificationList");
					AnalyticsLogger.logHomeClick("NotificationList");
					break;
				case 1:
					activity.setToolbarTitle("مفضلتي");
					MainApplication.prefs.lastListType().put("FavList");
					if (activity.fabButton.getVisibility() == View.VISIBLE) {
						activity.fabButton.startAnimation(activity.hideFabAnimation);
					}
					AnalyticsLogger.logHomeClick("TopicFavList");
					break;
				case 2:
					activity.setToolbarTitle("الرئيسية");
					AnalyticsLogger.logHomeClick("TopicMainList");
					MainApplication.prefs.lastListType().put("MainList");
					activity.fabButton.startAnimation(activity.showFabAnimation);
					break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
