/*
 * Verifies a phone number by SMS code before registration. The user enters an 11-character number,
 * requests a code, types the 6-character code, and once the server accepts it moves on to
 * RegisterActivity with that number. GetPhoneIDCodeTask requests the code and on success swaps the
 * send button for the code field and the next button; CheckPhoneIDCodeTask checks the code.
 * TimeCount runs a 60-second resend countdown on tv_2, and phoneNumber keeps the number last used
 * for a send so that the check uses the same value.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RegisterByPhoneAct extends BaseActivity {

	private EditText et_phone;
	private ImageView iv_back;
	private TextView tv_1;
	private EditText et_code;
	private TextView tv_2;
	private Button btn_sendcode;
	private Button btn_next;
	private TimeCount time;
	String phoneNumber = "";
	/**
	 * Never reassigned in this class, so it stays 0; it is passed to getPhoneIDCode and gates the
	 * hand-off to RegisterActivity.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerbyphone_main);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2.setOnClickListener(clickListener);
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		btn_next = (Button) findViewById(R.id.btn_next);

		iv_back.setOnClickListener(clickListener);
		btn_sendcode.setOnClickListener(clickListener);
		btn_next.setOnClickListener(clickListener);

		// 60000 ms in total with a tick every 1000 ms, which gives the 60-second resend countdown.
		time = new TimeCount(60000, 1000);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// tv_2 is the resend link shown after a successful send and repeats the send button's
			// logic. The timer starts before the request, so the countdown runs even if the
			// request fails.
			if (v == tv_2) {
				String phone = et_phone.getText().toString();
				if (phone.length() == 11) {
					time.start();
					phoneNumber = phone;
					new GetPhoneIDCodeTask().execute(phoneNumber);
				} else {
					Toast.makeText(getApplication(), "请检查手机号", Toast.LENGTH_SHORT).show();
				}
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
				} else {
					Toast.makeText(getApplication(), "请检查手机号", Toast.LENGTH_SHORT).show();
				}
			}
			if (v == btn_next) {
				String code = et_code.getText().toString();
				if (code == null || "".equals(code) || code.length() != 6) {
					Toast.makeText(getApplication(), "请检查验证码", Toast.LENGTH_SHORT).show();
				} else {
					// Uses the phoneNumber saved by the last send, not the current field text, so
					// editing the number after sending does not change which number is checked.
					new CheckPhoneIDCodeTask().execute(phoneNumber, code);
				}
			}
		}
	};

	public class GetPhoneIDCodeTask extends AsyncTask<String, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {
			String numberPhone = params[0];
			UserBusiness business = new UserBusiness(RegisterByPhoneAct.this);
			User result = null;
			// 执行耗时操作，并把最终结果赋值到结果result中
			try {
				// The number is URL-encoded before it goes to UserBusiness. An encoding failure
				// leaves result null, and onPostExecute then shows nothing.
				numberPhone = URLEncoder.encode(numberPhone, "utf-8");
				result = business.getPhoneIDCode(numberPhone, flag);
				if (result != null) {
				} else {
					result = null;
				}
			} catch (UnsupportedEncodingException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (null != result) {
				if (result.getResultStatus().getStatus() == 1) {
					et_code.setVisibility(View.VISIBLE);
					tv_1.setVisibility(View.VISIBLE);
					tv_2.setVisibility(View.VISIBLE);
					btn_sendcode.setVisibility(View.GONE);
					btn_next.setVisibility(View.VISIBLE);
				} else {
					ArrayList<Integer> errorList = result.getResultStatus()
							.getErrorList();
					String errorMessage = "";
					// Known codes replace the message rather than append to it, so the last known
					// code wins. An unknown code appends a system-error text and stops the loop.
					for (int i = 0; i < errorList.size(); i++) {
						if (errorList.get(i) == -1045) {
							errorMessage = "手机已经被注册~";
						} else if (errorList.get(i) == -1015) {
							errorMessage = "手机号码未被注册~";
						} else {
							errorMessage += "系统错误~";
							break;
						}
					}
					Toast.makeText(getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and onFinish from touching tv_2 after the activity is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_2.setText("点此重新发送");
			tv_2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_2.setClickable(false);
			// Integer division gives whole seconds left; for example 59500 ms shows as 59.
			tv_2.setText("剩余" + millisUntilFinished / 1000 + "秒，重新发送");
		}
	}

	public class CheckPhoneIDCodeTask extends AsyncTask<String, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {
			String numberPhone = params[0];
			String idcode = params[1];
			UserBusiness business = new UserBusiness(RegisterByPhoneAct.this);
			User result = null;
			try {
				numberPhone = URLEncoder.encode(numberPhone, "utf-8");
				result = business.checkPhoneIDCode(numberPhone, idcode);
				if (result != null) {
				} else {
					result = null;
				}
			} catch (UnsupportedEncodingException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (null != result) {
				if (result.getResultStatus().getStatus() == 1) {
					// flag is always 0 here, so a correct code opens RegisterActivity with the
					// number in the extras. That screen then takes its phone branch because the
					// number is not "0".
					if (flag == 0) {
						Intent in = new Intent(getApplication(),
								com.dorlerio.greapp.activity.RegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("phoneNumber", phoneNumber);
						bundle.putInt("flag", flag);
						in.putExtras(bundle);
						RegisterByPhoneAct.this.startActivity(in);
					}
				} else {
					ArrayList<Integer> errorList = result.getResultStatus()
							.getErrorList();
					String errorMessage = "";
					for (int i = 0; i < errorList.size(); i++) {
						if (errorList.get(i) == -1047) {
							errorMessage = "手机验证码错误~";
						} else {
							errorMessage += "验证失败~";
							break;
						}
					}
					Toast.makeText(getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
