// Small working replacement for the android-wheel widget (kankan.wheel.widget), which is not served: the members the app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker: shows visibleItems rows around the current item, which sits in the middle
 * row under the foreground. Dragging moves the current item by one row per row height; a tap on
 * a row tells the clicking listeners its item index.
 */
public class WheelView extends LinearLayout {
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private Drawable foreground;
    private int[] shadowColors;
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final int touchSlop;
    private float downY, lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    /** Top-to-middle shadow colours; the bottom shadow mirrors them. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable over the middle row. */
    public void setWheelForeground(int resource) {
        foreground = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to index (wrapped when cyclic, else kept within the items); animated moves happen at once. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item shown in row (0 = top), or -1 for an empty row past an end. */
    private int itemInRow(int row) {
        int index = currentItem + row - visibleItems / 2;
        int count = itemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /**
     * Rows are real child views, rebuilt whenever the item, adapter, row count or cyclic mode
     * changes, unlike the library's WheelView, which is a plain View that draws its items itself.
     */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = 0; row < visibleItems; row++) {
            View view = adapter.getItem(itemInRow(row), this);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The height of a row as last laid out (rows rebuilt since then are not laid out yet). */
    private int rowHeight() {
        return getHeight() / visibleItems;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                int height = rowHeight();
                if (dragged && height > 0) {
                    // Dragging down by a row shows the item before; up shows the item after.
                    int rows = (int) ((event.getY() - lastY) / height);
                    if (rows != 0) {
                        setCurrentItem(currentItem - rows);
                        lastY += rows * height;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && rowHeight() > 0) {
                    int item = itemInRow((int) (event.getY() / rowHeight()));
                    if (item >= 0) {
                        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                            listener.onItemClicked(this, item);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = rowHeight();
        if (height == 0) {
            return;
        }
        int middleTop = (visibleItems / 2) * height;
        if (shadowColors != null) {
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            top.setBounds(0, 0, getWidth(), middleTop);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottom.setBounds(0, middleTop + height, getWidth(), getHeight());
            bottom.draw(canvas);
        }
        if (foreground != null) {
            foreground.setBounds(0, middleTop, getWidth(), middleTop + height);
            foreground.draw(canvas);
        }
    }
}
