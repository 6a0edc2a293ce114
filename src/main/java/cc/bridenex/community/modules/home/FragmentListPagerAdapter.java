/*
 * Pages through fragments that the caller supplies, in the order they were passed to addFragment.
 * It creates no fragments itself and reports no page titles. This class never signals a data
 * change, so fragments should be added before the pager first asks for the count.
 */
package cc.bridenex.community.modules.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    List<BaseFragment> fragments = new LinkedList<>();
    FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragmentManager = supportFragmentManager;
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
