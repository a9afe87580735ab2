/*
 * Stand-in for the sliding-menu library, which no registry serves: a FrameLayout with the menu
 * view behind and the content view above. showMenu() makes the menu visible and moves the content
 * right by 80% of the width (of the screen while this view has no width yet); the menu is laid out
 * at that 80%, the part the moved content leaves free. showContent() puts
 * the content back and hides the menu. A tap on the moved content returns to the content. No
 * animations.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private static final float OFFSET = 0.8f;

	private View menu;
	private View content;
	private boolean menuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View menu) {
		if (this.menu != null) {
			removeView(this.menu);
		}
		this.menu = menu;
		// 菜单在最底层
		addView(menu, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
	}

	public void setContent(View content) {
		if (this.content != null) {
			removeView(this.content);
		}
		this.content = content;
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		content.setTranslationX(menuShowing ? getOffset(getWidth()) : 0);
	}

	public void showMenu() {
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setTranslationX(getOffset(getWidth()));
		}
	}

	public void showContent() {
		menuShowing = false;
		if (content != null) {
			content.setTranslationX(0);
		}
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private float getOffset(int width) {
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		return width * OFFSET;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			menu.getLayoutParams().width = (int) getOffset(MeasureSpec.getSize(widthMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing && content != null) {
			content.setTranslationX(getOffset(w));
		}
	}

	// 菜单打开时，移开的内容区域的触摸由这里处理
	private boolean onContent(MotionEvent ev) {
		return menuShowing && content != null && ev.getX() >= content.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onContent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onContent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
