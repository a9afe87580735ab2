/*
 * Runs the feedback screen: it shows a send button and a hidden success tip, and a tap on send
 * builds the contact details, adds the typed text as a reply and syncs it through the Umeng
 * FeedbackAgent. The screen then closes whether or not a network was found, and without a network
 * only a toast is shown.
 */
package com.dorlerio.greapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.util.CheckUtil;
import com.dorlerio.greapp.util.ShareUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class OpinionFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText opinion_Emali_Et;  //Email输入
	private EditText opinion_txt_Et;   //内容
	private ImageView back_button;
	private TextView right_button;
	private RelativeLayout successful_tips_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_opinion_feeback);
		initView();
	}




	/**
	 * Runs once from onCreate after the layout is set, because every findViewById here needs that
	 * layout. Both header buttons share this activity as their listener.
	 */
	private void initView()
	{
		opinion_Emali_Et = (EditText)findViewById(R.id.opinion_Emali_Et);
		opinion_txt_Et = (EditText)findViewById(R.id.opinion_txt_Et);
		successful_tips_rl= (RelativeLayout)findViewById(R.id.successful_tips_rl);
		successful_tips_rl.setVisibility(View.GONE);
		back_button = (ImageView)findViewById(R.id.iv_back);
		right_button =(TextView)findViewById(R.id.iv_right);
		back_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("发送");
	}
	/*
	 * 意见反馈界面点击事件
	 */
	@Override
	public void onClick(View v) {
		// Branches on the tapped view's id, so a view with any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right://右上角的发送按钮
			if(CheckUtil.checkNetWork(this))
			{
				// A new agent is made for each send, and the stored user info is reused when it
				// exists; otherwise an empty one is created.
				FeedbackAgent agent = new FeedbackAgent(this);
				UserInfo info = agent.getUserInfo();
				if(info == null)
				{
					info = new UserInfo();
				}
				Map<String, String> contact = info.getContact();
				if(contact == null)
				{
					contact = new HashMap<String, String>();
					info.setContact(contact);
				}
				String content = opinion_txt_Et.getEditableText().toString();//输入的具体内容
				
				// The user name every login saves (ShareUtils "username"); empty when nobody is
				// logged in.
				String userName=new ShareUtils(this).getString("username", "");
				contact.put("plain",userName);//用户名 contact.put（key,value）
				
				String email_text = opinion_Emali_Et.getEditableText().toString();
				
				// Only text containing "@" is stored under "Email"; for example "a@b" is stored,
				// while "ab" or an empty field adds no Email entry.
				if(email_text.contains("@")&&!email_text.equals("")&&email_text!=null)
					
			
				{
					
					contact.put("Email", email_text);//Email contact.put（key,value）
					
				}

				// The user info with its contact map is set on the agent before the reply is added
				// and sync() is called, so the sync runs with these details in place.
				agent.setUserInfo(info);
				agent.getDefaultConversation().addUserReply(content);
				agent.sync();
				
				//发送成功后显示提示布局
				successful_tips_rl.setVisibility(View.VISIBLE);
				
				
			}else{
				Toast.makeText(this, "请检查网络~", Toast.LENGTH_SHORT).show();
			}
			// Runs after both branches, so the screen closes just after the success tip is made
			// visible, and also after the network toast.
			finish();
			break;
		default:
			break;
		}
	}
}
