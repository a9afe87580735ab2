/*
 * Collects a nickname plus either a password or an email, sends a registration request off the UI
 * thread, and on success stores the new account locally and opens MainActivity. onCreate reads the
 * route from Intent extras: flag 0 is the phone or email signup path, which shows the password
 * box, and flag 2 is the third-party path, which shows the email box instead. The click listener
 * checks the fields for that route and starts RegisterTask. Its doInBackground calls UserBusiness,
 * and its onPostExecute either saves the user and copies word lists to the new user id, or turns
 * server error codes into a toast.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity {

	private ImageView iv_back;
	private Button btn_sure;
	private EditText et_nickname, et_password,et_email;
	String userName;
	String userEmail;
	String userPassword;
	/**
	 * The "0" default is overwritten in onCreate by the phoneNumber extra; in the click listener
	 * the value "0" selects the email branch, and any other number means the user came from phone
	 * verification.
	 */
	String phoneNumber = "0";
	private int flag=0; //0为手机或邮箱注册，2为第三方登录
	private String uid="";
	private String siteFrom="";
	ShareUtils shareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		shareUtils=new ShareUtils(this);
		Intent intent = getIntent();
		userEmail=intent.getStringExtra("userEmail");
		phoneNumber = intent.getStringExtra("phoneNumber");
		flag=intent.getIntExtra("flag", 0);
		uid = intent.getStringExtra("uid");
		siteFrom = intent.getStringExtra("siteFrom");
		et_email = (EditText) findViewById(R.id.et_email);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		iv_back.setOnClickListener(clickListener);
		btn_sure.setOnClickListener(clickListener);
		if(flag==0){
			et_email.setVisibility(View.GONE);
			et_password.setVisibility(View.VISIBLE);
		}else if(flag==2){
			et_email.setVisibility(View.VISIBLE);
			et_password.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				finish();
			}
			if (v == btn_sure) {
				if (flag == 0) {
					userName = et_nickname.getText().toString();
					userPassword = et_password.getText().toString();
					// The email from the previous screen is checked again for an "@"; on the phone
					// branch an empty email is sent instead. The checks run in order, so only the
					// first failing field is toasted.
					if ("0".equals(phoneNumber)) {
						if (userEmail.contains("@") && !"".equals(userName)
								&& !"".equals(userPassword)) {
							// Argument order must match doInBackground: name, email, password,
							// phone, uid, siteFrom, then "0" here and "1" on the third-party path.
							new RegisterTask().execute(userName, userEmail,
									userPassword, phoneNumber, uid, siteFrom,
									"0");
						} else if (!userEmail.contains("@")) {
							Toast.makeText(getApplication(), "邮箱名不合法", Toast.LENGTH_LONG)
									.show();
						} else if ("".equals(userName)) {
							Toast.makeText(getApplication(), "请输入用户名", Toast.LENGTH_LONG).show();
						} else if ("".equals(userPassword)) {
							Toast.makeText(getApplication(), "请输入密码", Toast.LENGTH_LONG).show();
						}
					} else {
						if (!"".equals(userName) && !"".equals(userPassword)) {
							new RegisterTask().execute(userName, "",
									userPassword, phoneNumber, uid, siteFrom,
									"0");
						} else if ("".equals(userName)) {
							Toast.makeText(getApplication(), "请输入用户名", Toast.LENGTH_LONG).show();
						} else if ("".equals(userPassword)) {
							Toast.makeText(getApplication(), "请输入密码", Toast.LENGTH_LONG).show();
						}
					}

				} else if (flag == 2) {
					// On the third-party path the email comes from the visible field and an empty
					// password is sent.
					userName = et_nickname.getText().toString();
					userEmail = et_email.getText().toString();
					if (userEmail.contains("@") && !"".equals(userName)) {

						new RegisterTask().execute(userName, userEmail, "",
								phoneNumber, uid, siteFrom, "1");
					} else if (!userEmail.contains("@")) {
						Toast.makeText(RegisterActivity.this, "邮箱不合法", Toast.LENGTH_LONG).show();
					} else if ("".equals(userName)) {
						Toast.makeText(RegisterActivity.this, "请输入用户名", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	};

	public class RegisterTask extends AsyncTask<String, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected User doInBackground(String... params) {
			// Any exception from RegisterBusiness leaves result null, which onPostExecute reports
			// with the generic failure toast.
			UserBusiness business = new UserBusiness(RegisterActivity.this);
			User result = null;
			// 执行耗时操作，并把最终结果赋值到结果result中
			try {
				result = business.RegisterBusiness(params[0], params[1],
						params[2], params[3], params[4], params[5], params[6]);
				if (result != null) {
				} else {
					result = null;
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getResultStatus().getStatus() == 1) {
					Toast.makeText(RegisterActivity.this, "注册成功~", Toast.LENGTH_LONG).show();
					shareUtils.saveInt("userid", result.getUserid());
					shareUtils.saveString("username", result.getUsername());
					if (flag == 2) {
						shareUtils.saveString("password", "third_login_pw");
					} else {
						// the password itself is not kept on the device
						shareUtils.saveString("password", "");
					}
					// The user id was saved just above, so getInt returns the new id rather than
					// the default 0. The gre_collect query for userid 0 runs first, then the lists
					// from query_word are added under the new id.
					DBManager mgr = DBManager.getInstance(RegisterActivity.this);
					mgr.query_gre("SELECT * FROM gre_collect where userid=0");
					List<WordListInfo> words_lists = mgr.query_word(RegisterActivity.this);
					mgr.add(words_lists, shareUtils.getInt("userid", 0));
					Intent in = new Intent(RegisterActivity.this,
							MainActivity.class);
					startActivity(in);
					finish();
				} else {
					ArrayList<Integer> errorList = result.getResultStatus()
							.getErrorList();
					// Known codes append their text in list order; for example [-1001, -1008]
					// gives the taken-name message followed by the password-length message. The
					// first unknown code appends a system-error text and ends the loop, so any
					// codes after it are not shown.
					String errorMessage = "";
					for (int i = 0; i < errorList.size(); i++) {
						if (errorList.get(i) == -1001)
							errorMessage += "用户名已经被注册~";
						else if ((errorList.get(i) == -1005)
								|| (errorList.get(i) == -1010))
							errorMessage += "邮箱已经被注册~";
						else if (errorList.get(i) == -1006)
							errorMessage += "用户名不合法~";
						else if (errorList.get(i) == -1008)
							errorMessage += "密码长度应为6-16个字符~";
						else if (errorList.get(i) == -1009)
							errorMessage += "邮箱名不合法~";
						else if (errorList.get(i) == -1038)
							errorMessage += "昵称少于2个字符~";
						else if (errorList.get(i) == -1037)
							errorMessage += "昵称大于16个字符~";
						else if (errorList.get(i) == -1048)
							errorMessage += "昵称不能以数字开头~";
						else {
							errorMessage += "系统错误~";
							break;
						}
					}
					Toast.makeText(getApplication(), errorMessage, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplication(), "注册失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
