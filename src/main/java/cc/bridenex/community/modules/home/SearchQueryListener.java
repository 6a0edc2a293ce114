/*
 * Handles search bar submissions from HomeActivity: every submit is logged, and a query of two or
 * more characters opens the topic search screen with that keyword.
 */
package cc.bridenex.community.modules.home;

import android.content.Intent;

import cc.bridenex.community.modules.topic.SearchTopicListActivity_;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {

	final HomeActivity activity;

	SearchQueryListener(HomeActivity homeActivity) {
		activity = homeActivity;
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		AnalyticsLogger.logHomeClick("DoSearch");
		if (query.length() >= 2) {
			new SearchTopicListActivity_.IntentBuilder_(activity).withSearchKeyWord(query).action(Intent.ACTION_SEARCH).start();
			return false;
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
