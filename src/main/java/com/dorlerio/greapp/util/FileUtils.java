/*
 * Stores every user's study totals as one serialized AllUser object in a single file at path.
 * addCollect reads that file, updates or appends the given user's record, and writes the whole
 * object back; readObject only accepts AllUser, MyUser and ArrayList in the stream. Working state
 * is kept in static fields that each call overwrites.
 */
package com.dorlerio.greapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dorlerio.greapp.info.AllUser;
import com.dorlerio.greapp.info.CollectInfo;
import com.dorlerio.greapp.info.MyUser;
import com.dorlerio.greapp.info.WordListInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * path names a file, not a directory: writeObject and readObject open it directly, and
	 * UserUtils builds the same path.
	 */
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gre3000";
	static List<WordListInfo> wordlist = new ArrayList<WordListInfo>();
	static CollectInfo collectInfo;
	static boolean tag_new = false;
	static AllUser allUser;
	static List<MyUser> list;
	static int m, d;

	/**
	 * 将对象序列化写到SD卡中
	 *
	 */
	public static void writeObject(Object object) throws Exception {
		File f = new File(path);
		if (f.exists()) {
			// The old file is deleted first so the new stream starts from an empty file instead of
			// writing over old bytes.
			f.delete();
		}
		FileOutputStream os = new FileOutputStream(f);
		ObjectOutputStream oos = new ObjectOutputStream(os);
		try {
			oos.writeObject(object);
		} finally {
			oos.close();
			os.close();
		}
	}

	/**
	 * 从SD卡中读取用户列表对象
	 *
	 */
	public static AllUser readObject(File f) throws Exception {
		InputStream is = new FileInputStream(f);
		ObjectInputStream ois = new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Any class in the stream other than these three names makes the read fail with
				// InvalidClassException, so a list saved as another List implementation also fails
				// to load.
				String name = desc.getName();
				if (!name.equals(AllUser.class.getName()) && !name.equals(MyUser.class.getName())
						&& !name.equals(ArrayList.class.getName())) {
					throw new InvalidClassException(name, "unexpected class in user record file");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			return (AllUser) ois.readObject();
		} finally {
			ois.close();
		}
	}

	// 保存或更新用户的学习记录
	public static void addCollect(MyUser info) {

		try {
			// No record file yet: a new list is started below. If reading an existing file fails,
			// allUser keeps its value from an earlier call, and that value is written below.
			allUser = new File(path).exists() ? FileUtils.readObject(new File(path)) : null;
			if (allUser != null && allUser.getUser_list() != null) {
				list = allUser.getUser_list();
				tag_new = false;
				// Update by userid: with a stored total_num of 50 and info carrying 80, the record
				// ends at 80; only the first matching record changes.
				for (int i = 0; i < list.size(); i++) {
					if (info.getUserid() == list.get(i).getUserid()) {
						list.get(i).setTotal_num(info.getTotal_num());
						list.get(i).setTotal_time(info.getTotal_time());
						tag_new = true;
						break;
					}
				}
				// No record had this userid, so the new record goes to the end of the existing
				// list.
				if (!tag_new) {
					list.add(info);
					allUser.setUser_list(list);
					tag_new = false;
				}
			} else {
				// Reached when the file is missing or its object holds a null list, so the file is
				// rewritten with only this user.
				allUser = new AllUser();
				list = new ArrayList<MyUser>();
				list.add(info);
				allUser.setUser_list(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			FileUtils.writeObject(allUser);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the file cannot be opened or read; BitmapFactory also returns null when
	 * the bytes are not a decodable image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
