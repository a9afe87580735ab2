/*
 * Takes an email address and opens RegisterActivity once three checks pass in order: the address
 * is non-empty, Utils.isEmail accepts it, and the terms box is ticked. The extras carry
 * phoneNumber "0" and the email, so that screen follows its email branch. flag holds the tick
 * state and starts ticked; each tap on the agreement row flips it and swaps the check icon.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.util.Utils;

public class RegisterByEmailAct extends BaseActivity {
	private EditText et_name;
	private ImageView iv_back;
	private ImageView image_check;
	private LinearLayout linear_agree;
	private Button btn_register;

	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerbyemail_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sWidth = dm.widthPixels;
		et_name = (EditText) findViewById(R.id.et_name);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		image_check = (ImageView) findViewById(R.id.image_check);
		linear_agree = (LinearLayout) findViewById(R.id.linear_agree);
		btn_register = (Button) findViewById(R.id.btn_register);
		iv_back.setOnClickListener(clickListener);
		linear_agree.setOnClickListener(clickListener);
		btn_register.setOnClickListener(clickListener);
		// Measuring with UNSPECIFIED specs gives the field's preferred width before layout. Half
		// of the leftover screen width becomes the agreement row's left padding; for example a
		// 1080 px screen and a 600 px field give (1080 - 600) / 2 = 240 px.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				 View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				 View.MeasureSpec.UNSPECIFIED);
		et_name.measure(w, h);
		int width = et_name.getMeasuredWidth();
		linear_agree.setPadding((sWidth - width)/2, 28, 0, 58);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				finish();
			}
			if (v == linear_agree) {
				if (flag) {
					image_check.setBackgroundResource(R.drawable.icon_unagree);
					flag = false;
				} else {
					image_check.setBackgroundResource(R.drawable.icon_agree);
					flag = true;
				}
			}
			if (v == btn_register) {
				// Only the first failing check is toasted: empty input, then bad format, then an
				// unticked box.
				if (!("".equals(et_name.getText().toString()))) {
					if (Utils.isEmail(et_name.getText().toString())) {
						if (flag) {
							Intent intent = new Intent(getApplication(),
									RegisterActivity.class);
							intent.putExtra("phoneNumber", "0");
							intent.putExtra("flag", flag);
							intent.putExtra("uid", "");
							intent.putExtra("siteFrom", "");
							intent.putExtra("userEmail", et_name.getText()
									.toString());
							startActivity(intent);
						} else {
							Toast.makeText(RegisterByEmailAct.this, "请先勾选服务条款",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(RegisterByEmailAct.this,
								"邮箱格式不正确，请检查", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegisterByEmailAct.this, "邮箱不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

}
