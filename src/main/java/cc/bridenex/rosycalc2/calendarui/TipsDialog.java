/*
 * Shows a dialog with a ViewPager of tip texts from CycleInfo.tips, inflating one page per tip.
 * The previous and next buttons move one page at a time with animation, and close dismisses the
 * dialog. The pager opens on the last tip and keeps up to four pages on each side of the current
 * one alive off screen.
 */
package cc.bridenex.rosycalc2.calendarui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calendar.CycleInfo;

import cc.bridenex.rosycalc.R;

import common.ui.dialog.BaseDialogFragment;

public class TipsDialog extends BaseDialogFragment {


    ViewPager tipPager;

    private TipPagerAdapter tipAdapter;

    @Override
    protected int getThemeRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_tip;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipPager = view.findViewById(R.id.view_pager);
        view.findViewById(R.id.ib_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; paging does not wrap around.
                if (tipPager.getCurrentItem() != 0)
                    tipPager.setCurrentItem(tipPager.getCurrentItem() - 1, true);

            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ib_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipPager.getCurrentItem() != CycleInfo.tips.size())
                    tipPager.setCurrentItem(tipPager.getCurrentItem() + 1, true);
            }
        });

        tipAdapter = new TipPagerAdapter(getContext());
        tipPager.setAdapter(tipAdapter);
        // Opens on the last tip: with three tips, getCount() - 1 is 2.
        tipPager.setCurrentItem(tipAdapter.getCount() - 1);
        // Four pages on each side stay instantiated, so with nine tips or fewer every page stays
        // built.
        tipPager.setOffscreenPageLimit(4);
    }

    public class TipPagerAdapter extends PagerAdapter {
        Context context;

        public TipPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the page view returned by instantiateItem, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return CycleInfo.tips.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater
                    .from(context)
                    .inflate(R.layout.fragment_pager_tip, container, false);

            TextView text = layout.findViewById(R.id.tv_data);
            // The position indexes straight into CycleInfo.tips, so the list should keep its size
            // while the pager shows it.
            text.setText(CycleInfo.tips.get(position));
            container.addView(layout);
            // The page view itself serves as the key, which isViewFromObject matches by identity.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view == object) return true;
            else return false;
        }
    }

}
