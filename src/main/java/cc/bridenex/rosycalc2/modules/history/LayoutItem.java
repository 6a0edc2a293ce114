package cc.bridenex.rosycalc2.modules.history;

import androidx.annotation.LayoutRes;

public class LayoutItem implements d.l.a.a.a {

    private int index;
    @LayoutRes
    private final int layoutRes;

    public LayoutItem(int index, @LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        this.index = index;
    }

    @Override
    public int a() {
        return index;
    }

    @Override
    @LayoutRes
    public int b() {
        return layoutRes;
    }
}
