/*
 * Shows a fixed description text on a screen whose back icon closes it.
 */
package com.dorlerio.greapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;

public class AboutActivity extends BaseActivity {
	private TextView tv_1;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_main);
		tv_1 = (TextView)findViewById(R.id.tv_1);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickListener);
		tv_1.setText("\"学优网\"(www.study-site.example)致力于为广大用户提供最优质、最完善的备考服务，为所有参加考试的考生提供最完整的备考资料，并且提供一个先进的、智能的复习做题系统，使用户可以通过简单的点击鼠标、敲键盘，高效地完成学习、做题的过程，更加有序地记录和管理备考过程中的点滴感悟。");
	}
	/**
	 * The identity check means only a click on the back icon calls finish(); the description text
	 * view gets no listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			if(v== iv_back)
			{
				finish();
			}
		}
	};
}
