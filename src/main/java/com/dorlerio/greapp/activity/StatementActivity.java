/*
 * Shows the static statement layout; the back icon is the only view wired to the listener, and it
 * finishes the activity.
 */
package com.dorlerio.greapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;

public class StatementActivity extends BaseActivity {
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_main);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(l);
	}

	/**
	 * Single-branch listener; any other view that gets this listener is ignored.
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				finish();
			}

		}
	};

}
