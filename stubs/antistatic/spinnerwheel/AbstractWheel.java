// Stand-in for android-spinnerwheel's AbstractWheel (antistatic.spinnerwheel, not served): a wheel of adapter
// items with a current item; changes of the current item go to the changing listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends ViewGroup {

    protected NumericWheelAdapter viewAdapter;
    protected int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = 0;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (clamped to the items) the current item; animated scrolls the wheel there. */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        // Out-of-range indices are clamped to the first or last item in this stub, which has no
        // cyclic mode. On a non-cyclic wheel, android-spinnerwheel ignores such an index instead.
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        scrollToItem(index, animated);
    }

    /** Sets the current item as the wheel passes it, telling the listeners. */
    protected void changeCurrentItem(int index) {
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Recreates the item views from the adapter. */
    protected abstract void rebuildItems();

    /** Moves the wheel to the item, at once or animated, calling changeCurrentItem on the way. */
    protected abstract void scrollToItem(int index, boolean animated);
}
