// Stand-in for the kankan wheel widget OnWheelScrollListener.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollStarts(WheelView wheel);

	void onScrollEnds(WheelView wheel);
}
