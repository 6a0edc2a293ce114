/*
 * Adapter whose item ids come from each item's hashCode; the constructor ignores its argument.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import com.mellevia.recycleview.CycleAdapter;

class CycleListAdapter extends CycleAdapter {
    CycleListAdapter(PopupMonthlyCalenderDetails ignore) {
        super();
    }

    @Override
    public long getItemId(int position) {
        return getItems().get(position).hashCode();
    }
}
