/*
 * Custom toggle drawn from the checked flag alone. A touch that ends in ACTION_UP calls
 * performClick, the single place where the state flips and the listener hears of it.
 */
package com.dorlerio.greapp.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件：绿色表示开，灰色表示关。点击切换状态并通知监听者；setChecked 不通知。
 */
public class WiperSwitch extends View {
	private boolean checked = false;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float density;

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置开关状态，不通知监听者
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 60dp by 30dp when the layout does not fix it.
		int width = resolveSize((int) (60 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// Using half the height as the corner radius makes both ends of the track fully round.
		float radius = h / 2;
		// 底板
		paint.setColor(checked ? 0xff4cd964 : 0xffcccccc);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		float knob = radius - 2 * density;
		paint.setColor(0xffffffff);
		// The knob centre sits one radius in from the left edge when off and from the right edge
		// when on; it is 2dp smaller than the track radius, which leaves a rim.
		canvas.drawCircle(checked ? w - radius : radius, radius, knob, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			// This fires on any UP, even if the finger slid off the view before lifting.
			performClick();
			return true;
		default:
			return true;
		}
	}

	/**
	 * 切换状态，重绘并通知监听者
	 */
	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
