/*
 * Header data for the sticky-header list: the given index is reported as the header type and
 * layoutRes as the header's layout resource.
 */
package cc.bridenex.rosycalc2.modules.history;

import androidx.annotation.LayoutRes;

import com.saber.stickyheader.stickyData.HeaderData;

public class LayoutItem implements HeaderData {

    private int index;
    @LayoutRes
    private final int layoutRes;

    public LayoutItem(int index, @LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        this.index = index;
    }

    @Override
    public int getHeaderType() {
        return index;
    }

    @Override
    @LayoutRes
    public int getHeaderLayout() {
        return layoutRes;
    }
}
