/*
 * Stand-in for the wheel-picker widget library, which no registry serves: a vertical picker that
 * shows visibleItems rows of its adapter's texts around the current item, the current one
 * highlighted in the middle. Dragging up or down moves the current item one row per row height;
 * a tap on a row picks that row. Every change of the current item is told to the listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	// 拖动开始时的位置和当前项
	private float downY;
	private int downItem;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * density);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// 新的数据可能更少，当前项不超出范围（不通知监听者）
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, kept within the adapter's items; without items nothing changes. When the
	 * item changed, every listener is told onChanged(this, old, new).
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight() {
		if (getHeight() > 0) {
			return (float) getHeight() / visibleItems;
		}
		return 40 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (80 * density), widthMeasureSpec);
		int height = resolveSize((int) (40 * density * visibleItems), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		int half = visibleItems / 2;
		float centerTop = half * itemHeight;
		// 当前项的背景
		paint.setColor(0x220480cf);
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, paint);
		float x = getWidth() / 2f;
		for (int i = 0; i < visibleItems; i++) {
			CharSequence text = adapter == null ? null : adapter.getItemText(currentItem - half + i);
			if (text == null) {
				continue;
			}
			boolean current = i == half;
			paint.setColor(current ? 0xff0480cf : 0xff999999);
			paint.setFakeBoldText(current);
			float baseline = i * itemHeight + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		float itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			moved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// 手指上移一行，当前项向后一项
			int steps = (int) ((downY - event.getY()) / itemHeight);
			if (steps != 0) {
				moved = true;
			}
			setCurrentItem(downItem + steps);
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// 点击某一行，选中该行
				int row = (int) (event.getY() / itemHeight) - visibleItems / 2;
				setCurrentItem(currentItem + row);
				performClick();
			}
			return true;
		default:
			return true;
		}
	}
}
