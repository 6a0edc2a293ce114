/*
 * Handles a tapped hashtag in a comment cell. It logs a "Tag" topic-details analytics event, then
 * starts the topic search activity from the cell's context, with the tag as the search keyword.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;

import cc.bridenex.community.modules.topic.SearchTopicListActivity_;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

class CommentHashtagListener implements cc.bridenex.community.utils.hashtag.HashtagClickListener {
    final CommentCellView view;

    CommentHashtagListener(CommentCellView commentCellView) {
        this.view = commentCellView;
    }

    @Override
    public void onHashtagClick(CharSequence text) {
        AnalyticsLogger.logTopicDetailsClick("Tag");
        Context context = view.getContext();
        // Appending "" converts the CharSequence to a String.
        new SearchTopicListActivity_.IntentBuilder_(context).withSearchKeyWord(text + "").start();
    }
}
