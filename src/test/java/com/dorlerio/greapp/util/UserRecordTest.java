package com.dorlerio.greapp.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.dorlerio.greapp.info.MyUser;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The record file of the users' totals that log-out writes: FileUtils.addCollect and
 * UserUtils.isUserName.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecordTest {

	/**
	 * Both classes keep the path in a static set when first loaded, perhaps in another test with
	 * another external storage folder (on a device it never changes): point both at this test's.
	 */
	public static void freshRecordFile() {
		FileUtils.path = UserUtils.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gre3000";
		new File(FileUtils.path).delete();
	}

	@Before
	public void setUp() {
		freshRecordFile();
	}

	private static MyUser user(int userid, int totalNum, int totalTime) {
		MyUser user = new MyUser();
		user.setUserid(userid);
		user.setTotal_num(totalNum);
		user.setTotal_time(totalTime);
		return user;
	}

	@Test
	public void addCollectStartsTheFileUpdatesAKnownUserAndAppendsANewOne() throws Exception {
		FileUtils.addCollect(user(17, 10, 1000));
		List<MyUser> list = FileUtils.readObject(new File(FileUtils.path)).getUser_list();
		assertEquals(1, list.size());
		assertEquals(17, list.get(0).getUserid());

		FileUtils.addCollect(user(18, 5, 500));
		FileUtils.addCollect(user(17, 30, 3000));
		list = FileUtils.readObject(new File(FileUtils.path)).getUser_list();
		assertEquals(2, list.size());
		assertEquals(17, list.get(0).getUserid());
		assertEquals(30, list.get(0).getTotal_num());
		assertEquals(3000, list.get(0).getTotal_time());
		assertEquals(18, list.get(1).getUserid());
		assertEquals(5, list.get(1).getTotal_num());
	}

	@Test
	public void isUserNameTellsNoUserANewOneAndOneWithARecord() {
		Context context = RuntimeEnvironment.getApplication();
		ShareUtils su = new ShareUtils(context);
		assertEquals(0, UserUtils.isUserName(context));
		su.saveInt("userid", 7);
		assertEquals(1, UserUtils.isUserName(context));
		FileUtils.addCollect(user(8, 5, 500));
		assertEquals(1, UserUtils.isUserName(context));
		FileUtils.addCollect(user(7, 20, 90000));
		assertEquals(2, UserUtils.isUserName(context));
		assertEquals(20, UserUtils.total_num(7));
		assertEquals(90000, UserUtils.total_time(7));
		// no record file any more: no totals, not those of the last read
		new File(FileUtils.path).delete();
		assertEquals(0, UserUtils.total_num(7));
		assertEquals(0, UserUtils.total_time(7));
	}
}
