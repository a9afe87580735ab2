package com.dorlerio.greapp.util;

import android.content.Context;
import android.os.Environment;

import com.dorlerio.greapp.info.AllUser;
import com.dorlerio.greapp.info.MyUser;

import java.io.File;

public class UserUtils {
	/**
	 * This must name the same file as FileUtils.path.
	 */
	static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gre3000";
	static AllUser allUser;
	static ShareUtils su;

	/**
	 * 判断是否是新用户
	 * 
	 * @return 0:没有保存的用户id,1:新用户,2:已有记录的用户;
	 */
	public static int isUserName(Context context) {
		int re = 0;
		su = new ShareUtils(context);
		// Returns 0 when no userid is saved, 2 when the file has a record for it, and 1 otherwise,
		// also when the file cannot be read.
		if (su.getInt("userid", 0) != 0) {
			File f = new File(path);
			if (f.exists()) {
				try {
					allUser = FileUtils.readObject(new File(path));
					if (allUser != null && allUser.getUser_list().size() > 0) {
						for (int i = 0; i < allUser.getUser_list().size(); i++) {
							if (su.getInt("userid", 0) == allUser.getUser_list().get(i).getUserid()) {
								re = 2;
								break;
							} else {
								re = 1;
							}
						}
					} else {
						re = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					re = 1;
				}
			} else {
				re = 1;
			}
		} else {
			re = 0;
		}
		return re;
	}

	/**
	 * 之前一共学过単词数目
	 * 
	 * @return
	 */
	public static int total_num(int userid) {
		int re = 0;
		try {
			// If reading fails, 0 is returned, not the totals of an earlier read.
			allUser = FileUtils.readObject(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return re;
		}
		// The last matching entry wins, and an unknown id gives 0.
		for (int i = 0; i < allUser.getUser_list().size(); i++) {
			if (userid == allUser.getUser_list().get(i).getUserid()) {
				re = allUser.getUser_list().get(i).getTotal_num();
			}
		}
		return re;
	}

	/**
	 * 总学习时间
	 * 
	 * @return
	 */
	public static int total_time(int userid) {
		int re = 0;
		try {
			allUser = FileUtils.readObject(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return re;
		}
		// Same lookup as total_num: a failed read or an unknown id gives 0, and the last match wins.
		for (int i = 0; i < allUser.getUser_list().size(); i++) {
			if (userid == allUser.getUser_list().get(i).getUserid()) {
				re = allUser.getUser_list().get(i).getTotal_time();
			}
		}
		return re;
	}
}
