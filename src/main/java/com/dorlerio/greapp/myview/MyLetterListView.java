/*
 * Draws the twenty-six letters in equal-height rows and maps each touch's y position to a row. The
 * choose index drives both the highlight in onDraw and the listener call.
 */
package com.dorlerio.greapp.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的字母条 A-Z，字母平均分布在控件高度上。按下或拖动时选中手指下的字母，字母改变时通知监听者。
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	// 当前选中的字母，-1 表示没有
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrap-content defaults are 24dp wide and 16dp per letter, which makes 416dp tall;
		// resolveSize lets the parent's exact or at-most size override them.
		int width = resolveSize((int) (24 * density), widthMeasureSpec);
		int height = resolveSize((int) (16 * density * LETTERS.length), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xff0480cf : 0xff666666);
			paint.setFakeBoldText(i == choose);
			// Centres the text vertically in its row: ascent is negative, so subtracting half of
			// descent plus ascent moves the baseline below the row centre.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (getHeight() > 0) {
				// Proportional mapping: with a 520px tall view, a touch at y 130 gives 130 / 520 *
				// 26 = 6.5, which truncates to 6, or "G".
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				// Touches far enough outside the bar give an index outside 0..25 and are ignored,
				// though a small negative y still truncates to 0. Repeating the same letter while
				// dragging neither notifies nor redraws.
				if (index >= 0 && index < LETTERS.length && index != choose) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[index]);
					}
					invalidate();
				}
			}
			// Consuming DOWN is what keeps MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
