/*
 * Sets a new password for the phone number passed in the "phoneNumber" extra. A button click
 * checks that both entries are 6 to 16 characters long and equal, then starts ModifyPhoneTask. The
 * task URL-encodes the phone number and both passwords and calls
 * UserBusiness.requestMobilePassword off the UI thread. On status 1 it shows a success toast and
 * closes the screen; otherwise it builds a message from the returned error codes.
 */
package com.dorlerio.greapp.activity;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ModifyPasswordActiviy extends BaseActivity
{

    /**
     * onCreate overwrites this with the "phoneNumber" extra, which replaces "0" even when the
     * extra is missing.
     */
    String phoneNumber = "0";
    String modifyPasswd1, modifyPasswd2;

    private EditText modify_new_passwd, modify_new_passwd_copy;

    private Button modify_button;

    private ImageView iv_back;

    private View.OnClickListener modifyClickListener = new View.OnClickListener()

    {

        public void onClick(View v)
        {
            if (v == iv_back)
            {
                ModifyPasswordActiviy.this.finish();
            }
            if (v == modify_button)
            {
                modifyPasswd1 = modify_new_passwd.getText().toString();
                modifyPasswd2 = modify_new_passwd_copy.getText().toString();

                // Length is checked before equality, e.g. "abc12" (5 characters) gets the length
                // toast whether or not the two entries match.
                if (modify_new_passwd.length() >= 6 && modify_new_passwd_copy.length() >= 6
                        && modify_new_passwd.length() <= 16 && modify_new_passwd_copy.length() <= 16)
                {
                    // The entries must match exactly and are not trimmed, so a trailing space
                    // makes them differ.
                    if (!"".equals(modifyPasswd1) && !"".equals(modifyPasswd2) && modifyPasswd1.equals(modifyPasswd2))
                    {
                        // 满足条件, 调用网络请求方法修改

                        new ModifyPhoneTask().execute(phoneNumber, modifyPasswd1, modifyPasswd2);

                    }
                    else if (!"".equals(modifyPasswd1) && !"".equals(modifyPasswd2))
                    {
                        if (!modifyPasswd1.equals(modifyPasswd2))
                        {
                            Toast.makeText(getApplication(), "两次密码不一样~", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplication(), "密码不能为空~", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(getApplication(), "密码长度应为6-16个字符~", Toast.LENGTH_SHORT).show();
                }

            }
        }

    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifypassword_main);

        phoneNumber = this.getIntent().getStringExtra("phoneNumber");

        modify_new_passwd = (EditText) findViewById(R.id.modify_new_passwd);
        modify_new_passwd_copy = (EditText) findViewById(R.id.modify_new_passwd_copy);
        modify_button = (Button) findViewById(R.id.modify_button);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        modify_button.setOnClickListener(modifyClickListener);
        iv_back.setOnClickListener(modifyClickListener);

    }

    /**
     * Params are the phone number, the new password and its confirmation, in that order, each
     * URL-encoded as UTF-8 before the call.
     */
    public class ModifyPhoneTask extends AsyncTask<String, String, User>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected User doInBackground(String... params)
        {

            UserBusiness ub = new UserBusiness(ModifyPasswordActiviy.this);
            User result = null;
            try
            {
                result = ub.requestMobilePassword(URLEncoder.encode(params[0], "utf-8"),
                        URLEncoder.encode(params[1], "utf-8"), URLEncoder.encode(params[2], "utf-8"));
                if (result != null)
                {
                    return result;
                }
            }
            catch (UnsupportedEncodingException e)
            {
            }
            // An encoding failure also ends here, and onPostExecute shows the system-error text
            // for null.
            return null;
        }

        @Override
        protected void onPostExecute(User result)
        {
            super.onPostExecute(result);
            // Only status 1 counts as success; every other status goes to the error branch.
            if (result != null && result.getResultStatus().getStatus() == 1)
            {
                Toast.makeText(ModifyPasswordActiviy.this, "密码修改成功,请您重新登录~", Toast.LENGTH_LONG).show();
                ModifyPasswordActiviy.this.finish();

            }
            else
            {
                String message = "";

                if (result == null)
                {
                    message = "系统错误~";
                }
                else
                {
                    ArrayList<Integer> resultList = result.getResultStatus().getErrorList();

                    // Texts for known codes are joined in list order; the first unknown code adds
                    // the system-error text and stops, e.g. [-1006, 7, -1008] gives the
                    // invalid-username text plus the system-error text.
                    for (int i = 0; i < resultList.size(); i++)
                    {
                        if (resultList.get(i) == -1001)
                        {
                            // This assigns rather than appends, so a -1001 drops any text
                            // collected from earlier codes.
                            message = "用户名已经被注册~";
                        }
                        else if (resultList.get(i) == -1005 || resultList.get(i) == -1010)
                        {
                            message += "邮箱已经被注册~";
                        }
                        else if (resultList.get(i) == -1006)
                        {
                            message += "用户名不合法~";
                        }
                        else if (resultList.get(i) == -1008)
                        {
                            message += "密码不合格~";
                        }
                        else if (resultList.get(i) == -1009)
                        {
                            message += "邮箱名不合法~";
                        }
                        else
                        {
                            message += "系统错误~";
                            break;
                        }
                    }
                }
                // A failed status with an empty error list shows an empty toast.
                Toast.makeText(ModifyPasswordActiviy.this.getApplication(), message, Toast.LENGTH_SHORT).show();

            }
        }

    }

}
