/*
 * Runs a third-party login: the open id from getOpenId goes to UserBusiness on a background task,
 * and onPostExecute branches on the reply. Subclasses change only getOpenId and getSite to reuse
 * the whole flow.
 */
package com.dorlerio.greapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.util.ActivityJumpControl;
import com.dorlerio.greapp.util.ShareUtils;
import com.tencent.qq.QQSignIn;

/**
 * QQ 登录：取得 open id 后交给服务器，已有账号直接进主界面，新账号去注册（flag 2）
 */
public class QQAuthorizeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ThirdLoginTask().execute(getOpenId());
	}

	protected String getOpenId() {
		return QQSignIn.getOpenId(this);
	}

	protected String getSite() {
		return "qq";
	}

	public class ThirdLoginTask extends AsyncTask<String, String, User> {
		@Override
		protected User doInBackground(String... params) {
			// The open id is passed as both the first and the second argument, together with the
			// site name from getSite.
			return new UserBusiness(QQAuthorizeActivity.this).getQQorSinaLoginResult(params[0], params[0], getSite());
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result.getResultStatus().getStatus() != 1) {
				Toast.makeText(QQAuthorizeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			} else if ("1".equals(result.getNewUser())) {
				ActivityJumpControl.getInstance(QQAuthorizeActivity.this).gotoRegister("0", 2,
						result.getUserid() + "", getSite());
			} else {
				ShareUtils su = new ShareUtils(QQAuthorizeActivity.this);
				// The user id, name and third_login flag are saved before the jump, marking this
				// as a third-party session.
				su.saveInt("userid", result.getUserid());
				su.saveString("username", result.getUsername());
				su.saveBoolean("third_login", true);
				ActivityJumpControl.getInstance(QQAuthorizeActivity.this).gotoMainActivity(result);
			}
		}
	}
}
