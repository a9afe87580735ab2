/*
 * Signs a user in with name and password, and also routes to QQ or Sina login, password recovery,
 * registration, or straight to the main screen. The login button checks the fields, hides the
 * keyboard and runs LoginTask. LoginTask shows a progress dialog, URL-encodes the password and
 * calls UserBusiness.getLoginResult off the UI thread. On status 1 it stores the user id and name
 * in ShareUtils and opens MainActivity; on status 0 it shows an error toast. When the "this_over"
 * extra is "1", both the skip path and the success path first finish MainActivity.mainAct.
 */
package com.dorlerio.greapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.util.ActivityJumpControl;
import com.dorlerio.greapp.util.AlertProgressDialog;
import com.dorlerio.greapp.util.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity
{
    private EditText et_name, et_passd;
    private LinearLayout linear_login_qq, linear_login_sina;

    private Button btn_login;
    private TextView tv_findPw; // 忘记密码

    private TextView tv_go;

    private LinearLayout ll_register;

    ShareUtils su;

    /**
     * Set from the "this_over" extra; "1" means the existing MainActivity is finished before a new
     * one opens, and it is null when the extra is absent.
     */
    String this_over;

    /**
     * One listener for the six clickable views, dispatched by identity against the fields assigned
     * in onCreate.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            
            if(v == btn_login)
            {
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // check below.
                String userString = et_name.getText().toString().trim();
                String passwordString = et_passd.getText().toString().trim();

                if (("").endsWith(userString) || ("").equals(passwordString))
                {
                    Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Hides the soft keyboard from both fields before the network request starts.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(et_passd.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);

                    User u = new User();
                    u.setUsername(userString);
                    u.setUserpassword(passwordString);

                    new LoginTask().execute(u);
                }
            }
            
            if(v == linear_login_qq)
            {
                ActivityJumpControl.getInstance(LoginActivity.this).gotoQQLogin();
            }
            
            if(v == linear_login_sina)
            {
                ActivityJumpControl.getInstance(LoginActivity.this).gotoSinaLogin();
            }
            
            
            if(v == tv_findPw)
            {
                Intent in = new Intent(LoginActivity.this, FindPassWordAct.class);
                LoginActivity.this.startActivity(in);
            }
            
            if(v == tv_go)
            {
                if("1".equals(this_over))
                {
                    // Closes the activity held in the static MainActivity.mainAct before a fresh
                    // MainActivity is started below.
                    MainActivity.mainAct.finish();
                }
                
                Intent in = new Intent(LoginActivity.this, MainActivity.class);
                LoginActivity.this.startActivity(in);
                
                // Finishing here takes the login screen off the back stack, so Back from the new
                // MainActivity does not return to it.
                LoginActivity.this.finish();

            }
            if(v == ll_register)
            {
                Intent inn = new Intent(LoginActivity.this, RegisterStyle.class);
                LoginActivity.this.startActivity(inn);
            }
        }
        
        
    };

    /**
     * The field initializer builds one dialog; onPreExecute replaces it on each run, and
     * onPostExecute dismisses whichever is current.
     */
    AlertProgressDialog progress = new AlertProgressDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            this_over = bundle.getString("this_over");
            
        }
        su = new ShareUtils(this);
        
        tv_go = (TextView) findViewById(R.id.tv_go);
        
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        
        et_name = (EditText) findViewById(R.id.et_name);
        et_passd = (EditText) findViewById(R.id.et_passd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_findPw = (TextView) findViewById(R.id.tv_findPw);
        
        linear_login_qq = (LinearLayout) findViewById(R.id.linear_login_qq);
        linear_login_sina = (LinearLayout) findViewById(R.id.linear_login_sina);

        // Prefills the username that a successful login saved; an empty string when none was
        // saved.
        et_name.setText(su.getString("username", ""));

        tv_go.setOnClickListener(loginClickListener);
        btn_login.setOnClickListener(loginClickListener);
        ll_register.setOnClickListener(loginClickListener);
        tv_findPw.setOnClickListener(loginClickListener);
        linear_login_qq.setOnClickListener(loginClickListener);
        linear_login_sina.setOnClickListener(loginClickListener);
        
    }

    /**
     * Takes one User holding the typed credentials, publishes no progress, and returns the
     * server's User or null.
     */
    public class LoginTask extends AsyncTask<User, String, User>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new AlertProgressDialog(LoginActivity.this);
            progress.showProgress();

        }

        @Override
        protected User doInBackground(User... params)
        {
            User userLogin = params[0];
            UserBusiness ub = new UserBusiness(LoginActivity.this);
            User result = null;
            try
            {
                String username = userLogin.getUsername();
                // Only the password is URL-encoded as UTF-8, e.g. "a&b" becomes "a%26b"; the
                // trimmed username is passed as typed.
                String pw_encodeCode = URLEncoder.encode(userLogin.getUserpassword(), "utf-8");

                result = ub.getLoginResult(username, pw_encodeCode);
                if (result != null)
                {
                    return result;
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // An encoding failure returns null, which onPostExecute handles like a missing
                // response by only closing the dialog.
                return null;
            }
            return null;

        }

        @Override
        protected void onPostExecute(User result)
        {
            super.onPostExecute(result);
            progress.dismissProgress();

            // Status 1 means success and status 0 carries error codes; a null result or any other
            // status only closes the dialog.
            if (result != null && result.getResultStatus().getStatus() == 1)
            {
                if("1".equals(this_over))
                {
                    MainActivity.mainAct.finish();
                }
                
                // The saved username is what onCreate prefills the next time this screen opens.
                su.saveInt("userid", result.getUserid());
                su.saveString("username", result.getUsername());
                // the password itself is not kept on the device
                su.saveString("password", "");

                Intent in = new Intent(LoginActivity.this, MainActivity.class);
                LoginActivity.this.startActivity(in);

                LoginActivity.this.finish();
                
            }
            else if (result != null && result.getResultStatus().getStatus() == 0)
            {
                String message = "";

                ArrayList<Integer> resultList = result.getResultStatus().getErrorList();

                // only the first reported error is shown
                int i = 0;
                // If the error list is empty, the toast shows an empty message.
                if (i < resultList.size())
                {
                    // Codes -1015, -1016, -1008 and -9999 map to fixed texts; any other code gives
                    // the generic login-failed text.
                    if (resultList.get(i) == -1015)
                    {
                        message = "用户名不存在.";
                    }
                    else if (resultList.get(i) == -1016)
                    {
                        message += "密码错误.";
                    }
                    else if (resultList.get(i) == -1008)
                    {
                        message += "用户名或密码错误.";
                    }
                    else if (resultList.get(i) == -9999)
                    {
                        message += "系统错误.";
                    }
                    else
                    {
                        message += "登录失败.";

                    }
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
