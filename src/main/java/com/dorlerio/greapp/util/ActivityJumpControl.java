/*
 * Navigates between screens from one shared instance that always acts for the activity last passed
 * to getInstance. Each goto method builds an Intent to a fixed activity, sometimes with extras,
 * starts it from the owner, and in several cases finishes the owner so the back key does not
 * return to it. Separately, a list of activities is kept through pushActivity and popActivity,
 * which popAllActivity and exitApp use to close every tracked screen. Callers must call
 * getInstance with their own activity before navigating, or the intent is launched from whichever
 * activity registered last.
 */
package com.dorlerio.greapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorlerio.greapp.activity.AboutActivity;
import com.dorlerio.greapp.activity.LoginActivity;
import com.dorlerio.greapp.activity.MainActivity;
import com.dorlerio.greapp.activity.ModifyPasswordActiviy;
import com.dorlerio.greapp.activity.OpinionFeedbackActivity;
import com.dorlerio.greapp.activity.QQAuthorizeActivity;
import com.dorlerio.greapp.activity.RegisterByPhoneAct;
import com.dorlerio.greapp.activity.RegisterActivity;
import com.dorlerio.greapp.activity.SinaAuthorizeActivity;
import com.dorlerio.greapp.activity.StatementActivity;
import com.dorlerio.greapp.entity.User;

import java.util.ArrayList;

public class ActivityJumpControl {
	private static ActivityJumpControl mInstance = null;
	private Activity mOwner = null;
	private ArrayList<Activity> mArrayList = new ArrayList<Activity>();

	private ActivityJumpControl(Activity owner) {
		mOwner = owner;
	}

	/**
	 * Lazily creates the single instance; every later call replaces the owner, so the instance
	 * always starts activities from the most recent caller.
	 */
	public static ActivityJumpControl getInstance(Activity owner) {
		if (mInstance == null) {
			mInstance = new ActivityJumpControl(owner);
		} else {
			mInstance.mOwner = owner;
		}
		return mInstance;
	}

	public void gotoLogin() {
		Intent intent = new Intent(mOwner, LoginActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoMainActivity() {
		Intent intent = new Intent(mOwner, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing MainActivity in
		// the task, so the user lands on it with nothing above.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	public void gotoMainActivity(User mUser) {
		Intent intent = new Intent(mOwner, MainActivity.class);
		// Saves uid, uname and the two flags into the "ceshi" preferences before the screen
		// changes; commit writes synchronously, so MainActivity can read them as soon as it
		// starts.
		SharedPreferences sPreferences = mOwner.getSharedPreferences("ceshi", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sPreferences.edit();
		mEditor.putInt("uid", mUser.getUserid());
		mEditor.putInt("is_first", 1);
		mEditor.putString("uname", mUser.getUsername());
		mEditor.putBoolean("isSavePassword", true);
		mEditor.commit();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	public void gotoOpinionFeedbackActivity() {
		Intent intent = new Intent(mOwner, OpinionFeedbackActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoAboutKaosifaActivity() {
		Intent intent = new Intent(mOwner, AboutActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoStatementActivity() {
		Intent intent = new Intent(mOwner, StatementActivity.class);
		mOwner.startActivity(intent);
	}

	/**
	 * This method and gotoSinaLogin finish the caller after launching, so returning from the
	 * authorize screen does not reopen it.
	 */
	public void gotoQQLogin() {
		Intent intent = new Intent(mOwner, QQAuthorizeActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	public void gotoSinaLogin() {
		Intent intent = new Intent(mOwner, SinaAuthorizeActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	public void gotoMobileRegister(int flag) {
		Intent intent = new Intent(mOwner, RegisterByPhoneAct.class);
		intent.putExtra("flag", flag);
		mOwner.startActivity(intent);
	}

	/**
	 * All four values travel as extras under the same names as the parameters; a null String is
	 * stored as a null extra.
	 */
	public void gotoRegister(String phoneNumber, int flag, String uid, String siteFrom) {
		final Intent intent = new Intent(mOwner, RegisterActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("flag", flag);
		intent.putExtra("uid", uid);
		intent.putExtra("siteFrom", siteFrom);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	public void gotoModifyPasswordActiviy(String phoneNumber) {
		Intent intent = new Intent(mOwner, ModifyPasswordActiviy.class);
		intent.putExtra("phoneNumber", phoneNumber);
		mOwner.startActivity(intent);
		mOwner.finish();

	}

	/**
	 * 向栈中添加Activity
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		mArrayList.add(activity);
	}

	/**
	 * 从栈中移除activity
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		mArrayList.remove(activity);
	}

	/**
	 * 关闭所有的页面
	 */
	public void popAllActivity() {
		// Finishes from the newest pushed activity to the oldest; the popActivity call shrinks the
		// list, and without it the loop would never end.
		while (mArrayList.size() > 0) {
			Activity ac = mArrayList.get(mArrayList.size() - 1);
			ac.finish();
			popActivity(ac);
		}
	}

	/**
	 * 退出应用程序
	 * 
	 * @param activity
	 */
	public void exitApp(Activity activity) {
		popAllActivity();
		// Ends the whole process once all tracked activities have been asked to finish.
		System.exit(0);
	}
}
