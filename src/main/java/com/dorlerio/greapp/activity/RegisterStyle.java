/*
 * Shows the registration choice screen, with one shared click listener routing every tap.
 * Depending on the view tapped, it closes the screen, opens phone or email registration, or hands
 * QQ or Sina Weibo login to ActivityJumpControl. onCreate must bind all six view fields before the
 * listener can match them.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.util.ActivityJumpControl;

public class RegisterStyle extends BaseActivity {
	private ImageView iv_back;
	private Button btn_use_phone, btn_use_email;// 用手机注册、用邮箱注册
	private Button btn_has_username;// 已有账户
	private LinearLayout linear_login_qq; // 用QQ账号登录
	private LinearLayout linear_login_sina; // 用新浪微博登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_style_main);

		linear_login_qq = (LinearLayout) findViewById(R.id.linear_login_qq);
		linear_login_sina = (LinearLayout) findViewById(R.id.linear_login_sina);
		btn_has_username = (Button) findViewById(R.id.btn_has_username);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_use_phone = (Button) findViewById(R.id.btn_use_phone);
		btn_use_email = (Button) findViewById(R.id.btn_use_email);
		// The listener compares the clicked view's reference against these fields, so every field
		// used in its checks has to be assigned before any click can arrive.
		iv_back.setOnClickListener(l);
		btn_use_phone.setOnClickListener(l);
		btn_use_email.setOnClickListener(l);
		linear_login_qq.setOnClickListener(l);
		linear_login_sina.setOnClickListener(l);
		btn_has_username.setOnClickListener(l);
	}

	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks are separate ifs, not else-ifs, but each field holds a distinct view, so
			// at most one branch runs per click.
			if (v == iv_back) {
				finish();
			}
			if (v == btn_use_phone) {
				// The registration activity is pushed on top and this screen is not finished, so
				// backing out of registration returns here.
				Intent in = new Intent(RegisterStyle.this,
						RegisterByPhoneAct.class);
				startActivity(in);
			}
			if (v == btn_use_email) {
				Intent in = new Intent(RegisterStyle.this,
						RegisterByEmailAct.class);
				startActivity(in);
			}
			if (v == linear_login_qq) {
				// Third-party login is handed to ActivityJumpControl, fetched with this activity
				// as its context.
				ActivityJumpControl.getInstance(RegisterStyle.this)
						.gotoQQLogin();
			}
			if (v == linear_login_sina) {
				ActivityJumpControl.getInstance(RegisterStyle.this)
						.gotoSinaLogin();
			}
			// The existing-account button just finishes, returning to the previous activity on the
			// back stack.
			if (v == btn_has_username) {
				finish();
			}
		}
	};

}
