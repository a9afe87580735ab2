/*
 * Hosts a SlidingMenu whose menu and content views are inflated frame layouts, fills the two
 * frames with fragments, and lets other code swap the content fragment through switchContent.
 */
package com.dorlerio.greapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.fragment.HomeFragment;
import com.dorlerio.greapp.fragment.LeftFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 主界面：HomeFragment 为内容，LeftFragment 为其后的侧滑菜单
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set on every onCreate, so it refers to the most recently created instance.
	 */
	public static MainActivity mainAct;
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainAct = this;
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_frame, null));
		slidingMenu.setContent(getLayoutInflater().inflate(R.layout.content_frame, null));
		setContentView(slidingMenu);
		// The frame ids exist only after the two layouts are inflated and attached to the menu
		// above, so this transaction must come after setContentView.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftFragment())
				.replace(R.id.content_frame, new HomeFragment()).commit();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * 换掉内容页并收起菜单
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		slidingMenu.showContent();
	}
}
