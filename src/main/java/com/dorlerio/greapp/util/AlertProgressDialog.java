/*
 * Wraps one ProgressDialog per owner activity: showProgress creates and shows it only when none is
 * open, so repeated calls show a single dialog, and dismissProgress or a user cancel clears the
 * reference so the next showProgress builds a new one.
 */
package com.dorlerio.greapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class AlertProgressDialog {

	protected Activity mOwner = null;

	protected ProgressDialog mDialog = null;
	protected DialogInterface.OnCancelListener mOnCancel;

	public AlertProgressDialog(Activity owner) {
		mOwner = owner;
		mOnCancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				// Clearing the field on cancel is what lets showProgress open a fresh dialog
				// later.
				mDialog = null;
			}
		};
	}

	public void showProgress() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mOwner);
			mDialog.setMessage("加载中...   ");
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
			mDialog.show();
		}
	}

	public void dismissProgress() {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
