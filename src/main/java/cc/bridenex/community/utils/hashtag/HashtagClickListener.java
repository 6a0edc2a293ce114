/*
 * Called by the tag spans that TagSelectingTextview creates.
 */
package cc.bridenex.community.utils.hashtag;

/**
 * Told which #tag was tapped; the tag comes with its "#".
 */
public interface HashtagClickListener {
    void onHashtagClick(CharSequence tag);
}
