/*
 * Stand-in for the wheel-picker widget library, which no registry serves: the listener
 * LearnStyleActivity implements to hear about a changed wheel item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/**
	 * Called after the wheel's current item changed from oldValue to newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
