// Stand-in for the kankan wheel widget ArrayWheelAdapter: the items a WheelView offers.
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}

	public int getItemsCount() {
		return items.length;
	}
}
