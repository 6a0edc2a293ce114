// Stand-in for android-spinnerwheel's NumericWheelAdapter (antistatic.spinnerwheel, not served): the numbers
// min..max as wheel items, each shown in an item layout's text view (or a plain centred TextView).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private int itemResource;
    private int itemTextResource;
    private Integer textColor;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** Layout of one item. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView inside the item layout that shows the number. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /** The text of the item at index, or null outside the range. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        return Integer.toString(minValue + index);
    }

    /** The view of the item at index. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // For an index outside min..max, this stub still returns a view, with null text. The
        // library's text adapter returns null for such an index.
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                view = text;
            }
        }
        TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
                : view instanceof TextView ? (TextView) view : null;
        if (text != null) {
            text.setText(getItemText(index));
            if (textColor != null) text.setTextColor(textColor);
        }
        return view;
    }
}
