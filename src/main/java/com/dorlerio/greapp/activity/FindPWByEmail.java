/*
 * Sends the entered email address to UserBusiness.RequestEmailPassword and reports the outcome.
 * The sure button checks only for an "@" in the text, then runs RequestEmailPasswordTask. That
 * task makes the call off the main thread. It shows tv_1 on status 1, or otherwise a toast chosen
 * from the returned error codes.
 */
package com.dorlerio.greapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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

import java.util.ArrayList;

public class FindPWByEmail extends BaseActivity {

	private EditText et_email;
	private Button btn_sure;
	private TextView tv_1;
	private ImageView iv_back;
	String userEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_by_email);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		et_email = (EditText)findViewById(R.id.et_email);
		tv_1 = (TextView)findViewById(R.id.tv_1);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(clickListener);
		iv_back.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			if(v == iv_back)
			{
				finish();
			}
			if( v == btn_sure)
			{
				userEmail = et_email.getText().toString();
				// The only check is an "@" anywhere in the text, so "a@" passes.
				if(userEmail.contains("@"))
				{
					new RequestEmailPasswordTask().execute(userEmail);	
				}
				else
				{
					Toast.makeText(FindPWByEmail.this.getApplication(), "邮箱名不合法", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	public class RequestEmailPasswordTask extends
	AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... arg0) {
			UserBusiness login = new UserBusiness(FindPWByEmail.this);
            User result = null;
			// Any exception is swallowed and leaves result null, which onPostExecute reports with
			// the failure toast.
			try {

				result = login.RequestEmailPassword(arg0[0]);
				if (result == null) {
					result = null;
				}
			} catch (Exception e) {
			}
            
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			
			super.onPostExecute(result);
			// Status 1 only reveals tv_1; a null result means the call returned nothing or threw.
			if (result != null
					&& result.getResultStatus().getStatus() == 1) {

				tv_1.setVisibility(View.VISIBLE);

			} else if (result == null) {
				Toast.makeText(FindPWByEmail.this
						.getApplication(), "修改密码失败~",
						Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<Integer> list = result.getResultStatus()
						.getErrorList();
				String mess = "";
				// Each known code overwrites mess, and the first unknown code appends the failure
				// text and stops: [-1015, 7] gives the format text followed by the failure text,
				// while an empty error list leaves mess empty.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == -1051) {
							mess = "邮箱没有注册过(检查邮箱格式)";
					}else if(list.get(i) == -1015)
					{
						mess = "检查邮箱格式";
					}
					else {
						mess = mess + "修改密码失败~";
						break;
					}
				}
				Toast.makeText(FindPWByEmail.this
						.getApplication(), mess,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
