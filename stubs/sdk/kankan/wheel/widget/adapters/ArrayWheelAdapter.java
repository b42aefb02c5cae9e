// Small working replacement for the android-wheel widget (kankan.wheel.widget), which is not served: the members the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The rows of a WheelView: one per array item, inflated from the item layout with the text in its text view. */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** The layout of a row; 0 gives a plain TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** The TextView in the row layout that shows the item; 0 means the row itself. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** The row for index; an index outside the items gives an empty row (padding at the wheel's ends). */
    public View getItem(int index, ViewGroup parent) {
        // A new row is built on every call with no view reuse, unlike the library's adapter, whose
        // getItem also takes a convertView to recycle.
        View row = itemResource == 0 ? new TextView(context)
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? row : row.findViewById(itemTextResource));
        text.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
        return row;
    }
}
