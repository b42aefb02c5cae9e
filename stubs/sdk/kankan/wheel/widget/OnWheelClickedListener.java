// Small working replacement for the android-wheel widget (kankan.wheel.widget), which is not served: the members the app calls.
package kankan.wheel.widget;

/** Told when a row of the wheel is tapped. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
