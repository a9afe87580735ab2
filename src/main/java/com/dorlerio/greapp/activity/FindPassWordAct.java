/*
 * Runs a phone-based password recovery screen: the user enters an 11-character number, requests a
 * verification code, then submits a 6-character code, and on success moves to the password-change
 * screen. One click listener handles every tap. A send request starts a 60-second countdown on the
 * resend label and runs GetPhoneIDCodeTask, which calls UserBusiness off the main thread and
 * reveals the code-entry views on success. CheckPhoneIDCodeTask then verifies the code against the
 * number saved by the last send request, not the text currently in the phone field.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.util.ActivityJumpControl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FindPassWordAct extends BaseActivity {
	/**
	 * Set only when a send request passes the length check; the check task and the final jump both
	 * read it, so editing et_phone after sending does not change which number is verified.
	 */
	String phoneNumber = "";
	/**
	 * Passed unchanged to getPhoneIDCode with every send request.
	 */
	private int flag = 1;
	private TimeCount time;
	private TextView tv_1, tv_2,tv_findpw_by_email;
	private ImageView iv_back;
	private Button btn_sendcode, btn_next;
	private EditText et_phone, et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpassword_main);
		tv_findpw_by_email = (TextView) findViewById(R.id.tv_findpw_by_email);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		tv_1 = (TextView) this.findViewById(R.id.tv_1);
		et_code = (EditText) this.findViewById(R.id.et_code);
		tv_2 = (TextView) this.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(clickListener);
		btn_sendcode = (Button) this.findViewById(R.id.btn_sendcode);
		btn_next = (Button) this.findViewById(R.id.btn_next);
		iv_back.setOnClickListener(clickListener);
		btn_sendcode.setOnClickListener(clickListener);
		btn_next.setOnClickListener(clickListener);
		tv_findpw_by_email.setOnClickListener(clickListener);
		// A single timer for the screen, counting 60 seconds in one-second ticks; each send
		// request starts it.
		time = new TimeCount(60000, 1000);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// tv_2 and btn_sendcode run the same send logic. The check counts characters only, so
			// "1381234567a" passes and is sent.
			if (v == tv_2) {
				String phone = et_phone.getText().toString();
				if (phone.length() == 11) {
					// The countdown starts before the request returns, so the resend label stays
					// locked for the full minute even if sending fails.
					time.start();
					phoneNumber = phone;
					new GetPhoneIDCodeTask().execute(phoneNumber);
				} else
					Toast.makeText(getApplication(), "请检查手机号", Toast.LENGTH_SHORT)
							.show();
			}
			if (v == iv_back) {
				finish();
			}
			if (v == btn_sendcode) {
				String phone = et_phone.getText().toString();
				if (phone.length() == 11) {
					time.start();
					phoneNumber = phone;
					new GetPhoneIDCodeTask().execute(phoneNumber);
				} else
					Toast.makeText(getApplication(), "请检查手机号", Toast.LENGTH_SHORT)
							.show();
			}
			if (v == btn_next) {
				String idcode = et_code.getText().toString();
				// Only a code of exactly 6 characters reaches the server; "12345" just shows a
				// toast.
				if (idcode == null || "".equals(idcode)
						|| idcode.length() != 6) {
					Toast.makeText(getApplication(), "请检查验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					new CheckPhoneIDCodeTask().execute(phoneNumber, idcode);
				}
			}
			if (v == tv_findpw_by_email) {
					// This screen is finished after switching to email recovery, so going back
					// does not return here.
					Intent intent = new Intent(FindPassWordAct.this,FindPWByEmail.class);
					startActivity(intent);
					finish();
				}
			
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks do not keep updating tv_2 after the activity is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Drives the resend label: each tick disables it and shows the seconds left, and finishing
	 * re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_2.setText("点此重新发送");
			tv_2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_2.setClickable(false);
			// Integer division drops the fraction, so 42500 ms left shows 42.
			tv_2.setText("剩余" + millisUntilFinished / 1000 + "秒，重新发送");
		}
	}

	/**
	 * 获取手机验证码
	 * 
	 */
	public class GetPhoneIDCodeTask extends AsyncTask<String, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected User doInBackground(String... params) {
			String mobileNumber = params[0];

			User result = null;

			UserBusiness userBusiness = new UserBusiness(FindPassWordAct.this);
			try {
				// If encoding threw, result would stay null and the user would see the generic
				// system error.
				mobileNumber = URLEncoder.encode(mobileNumber, "utf-8");
				result = userBusiness.getPhoneIDCode(mobileNumber, flag);
				if (result == null)
					return result;
			} catch (UnsupportedEncodingException e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);

			// Status 1 is the only success value; anything else, or no response, builds an error
			// toast.
			if (result == null || result.getResultStatus().getStatus() != 1) {

				String errorReason = "";
				if (result == null) {
					errorReason = "系统错误~";
				} else {
					ArrayList<Integer> arrayList = result.getResultStatus()
							.getErrorList();
					// Known codes overwrite the message, so the last known one wins. The first
					// unknown code appends the generic text and stops, e.g. [-1045, 99] gives
					// "手机已经被注册~系统错误~". An empty list shows an empty toast.
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i) == -1045) {
							errorReason = "手机已经被注册~";
						} else if (arrayList.get(i) == -1015) {
							errorReason = "手机号码未被注册~";
						} else {
							errorReason += "系统错误~";
							break;
						}
					}
				}
				Toast.makeText(getApplication(), errorReason, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// 成功
				tv_1.setVisibility(View.VISIBLE);
				et_code.setVisibility(View.VISIBLE);
				tv_2.setVisibility(View.VISIBLE);
				// The send button is hidden after success, so later resends go only through tv_2.
				btn_sendcode.setVisibility(View.GONE);
				btn_next.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 检测验证码
	 * 
	 */
	public class CheckPhoneIDCodeTask extends AsyncTask<String, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected User doInBackground(String... params) {
			String mobileNumber = params[0];
			User result = null;
			String idcode = params[1];
			UserBusiness userBusiness = new UserBusiness(FindPassWordAct.this);
			try {
				mobileNumber = URLEncoder.encode(mobileNumber, "utf-8");
				// Only the number is URL-encoded; the code is passed as typed.
				result = userBusiness.checkPhoneIDCode(mobileNumber, idcode);
				if (result == null)
					return result;
			} catch (UnsupportedEncodingException e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);

			// Status 1 is the only success value. The code was checked for phoneNumber, the number
			// saved when the code was sent, and on success the jump uses that same number.
			if (result == null || result.getResultStatus().getStatus() != 1) {

				String errorReason = "";
				if (result == null) {
					errorReason = "验证失败~";
				} else {
					ArrayList<Integer> arrayList = result.getResultStatus()
							.getErrorList();
					// Same rule as the send task: -1047 sets the wrong-code text, and the first
					// other code appends the generic failure text and ends the loop.
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i) == -1047) {
							errorReason = "手机验证码错误~";
						} else {
							errorReason += "验证失败~";
							break;
						}
					}
				}
				Toast.makeText(getApplication(), errorReason, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// 进入修改密码页面
				ActivityJumpControl.getInstance(FindPassWordAct.this)
						.gotoModifyPasswordActiviy(phoneNumber);
			}
		}
	}
}
