// Stand-in for the kankan wheel widget WheelView: shows the current item's text; a tap moves to
// the next item (wrapping round). Each change of item is told to the scroll listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends TextView {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		setText(adapter.getItemsCount() == 0 ? "" : adapter.getItem(currentItem));
	}

	public ArrayWheelAdapter<?> getAdapter() {
		return adapter;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		currentItem = index;
		setText(adapter.getItem(index));
		// Each accepted change here fires onScrollStarts then onScrollEnds; kankan's WheelView
		// calls scrolling listeners only on an actual scroll, and a plain setCurrentItem notifies
		// its changing listeners instead.
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollStarts(this);
		}
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollEnds(this);
		}
	}

	@Override
	public boolean performClick() {
		if (adapter != null && adapter.getItemsCount() > 0) {
			setCurrentItem((currentItem + 1) % adapter.getItemsCount());
		}
		return super.performClick();
	}
}
