/*
 * Handles submits from the home search field. A query of two or more characters opens
 * SearchTopicListActivity_ with the word and ACTION_SEARCH. Text changes are left to the search
 * view.
 */
package cc.bridenex.community.modules.home;

import android.content.Intent;

import cc.bridenex.community.modules.topic.SearchTopicListActivity_;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Sends search-view submits of at least two characters to the topic search screen.
 */
class SlideHomeSearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    final SlideHomeActivity activity;

    SlideHomeSearchQueryListener(SlideHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Shorter queries start nothing and return true, marking the submit handled; after
        // starting a search it returns false.
        if (query.length() >= 2) {
            // The query is not trimmed, so a space followed by one letter already counts as two
            // characters and starts a search.
            new SearchTopicListActivity_
                .IntentBuilder_(activity)
                .withSearchKeyWord(query)
                .action(Intent.ACTION_SEARCH).start();
            return false;
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves every text change to the search view's default handling.
        return false;
    }
}
