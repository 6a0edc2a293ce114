/*
 * Supplies one pager page per category: each page is a topic list fragment filtered to that
 * category's id, and its tab title is the category's name. The page count, the fragments and the
 * titles all read the same list by position, so the list given to the constructor decides the
 * pages.
 */
package cc.bridenex.community.modules.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;

import java.util.LinkedList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up here.
     */
    List<TCategory> categories = new LinkedList<>();

    public CategoryPagerAdapter(FragmentManager supportFragmentManager, List<TCategory> categories) {
        super(supportFragmentManager);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment in MAIN item style with sections hidden. The position
        // must lie in 0..getCount()-1, or categories.get throws.
        TopicListFragment.Builder builder = new TopicListFragment.Builder();
        builder.withItemType(BaseTopicListFragment.ItemType.MAIN);
        builder.withShowSections(false);
        builder.withCategoryId(categories.get(position).getPk_id());
        return builder.build();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getS_name();
    }
}
