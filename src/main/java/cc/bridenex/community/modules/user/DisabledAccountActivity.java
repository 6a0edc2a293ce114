/*
 * Builds a three-tab pager of user lists when its views are bound. Tab i shows the fragment added
 * at position i and takes its title from tabTitles[i], so the two orders must stay the same. The
 * first title also names the screen.
 */
package cc.bridenex.community.modules.user;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;
import cc.bridenex.community.modules.home.FragmentListPagerAdapter;
import cc.bridenex.rosycalc.R;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Admin screen behind the menu's "disabled accounts" entry: one UserListFragment tab for each of
 * its modes, disabled accounts (type 1), banned users and devices (type 2, the admin endpoint) and
 * all users with the name search. A long-press on a row gives device info and the ban dialog.
 */
@EActivity(R.layout.user_disabled_activity)
public class DisabledAccountActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.viewpager)
    ViewPager viewPager;
    FragmentListPagerAdapter fragmentAdapter;

    /**
     * Titles in pager order. Its length sets how many tabs the loop titles.
     */
    private final String[] tabTitles = {"الحسابات المعطلة", "المحظورون", "كل الأعضاء"};

    @Override
    protected void onInitViews() {
        titleView.setText(tabTitles[0]);
        // A new adapter on the support fragment manager; the three fragments are added in tab
        // order.
        fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragment(new UserListFragment_.UserListFragmentBuilder().setType(1).build());
        fragmentAdapter.addFragment(new UserListFragment_.UserListFragmentBuilder().setType(2).build());
        // No type is set here, only showAll, for the all-members list.
        fragmentAdapter.addFragment(new UserListFragment_.UserListFragmentBuilder().setShowAll(true).build());
        viewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager creates one tab per adapter page, so the titles can only be set after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            // getTabAt gives null past the last tab, so tabTitles must not be longer than the
            // number of fragments added.
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    @Override
    public boolean usesSpiceService() {
        return true;
    }
}
