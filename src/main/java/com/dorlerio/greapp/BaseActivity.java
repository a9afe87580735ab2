/*
 * Registers every screen derived from it with the ActivityJumpControl singleton on creation and
 * removes it on destruction, so that control's stack mirrors the live activities.
 */
package com.dorlerio.greapp;

import android.app.Activity;
import android.os.Bundle;

import com.dorlerio.greapp.util.ActivityJumpControl;

/**
 * 所有界面（MainActivity 除外）的基类：创建时入栈，销毁时出栈
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(this).pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
	}
}
