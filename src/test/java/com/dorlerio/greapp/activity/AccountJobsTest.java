package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.AccountServerProcess;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserRecordTest;
import com.selbevio.DBManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in, registering, new passwords and logging out, used as a person does: from the home's or menu's buttons, typing
 * into the screens, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// Dropping DBManager's singleton first keeps a previous test's database from leaking in.
		TestSupport.freshApp();
		AccountServerProcess.start();
		UserRecordTest.freshRecordFile();
	}

	/** A name, e-mail and phone number no other test has used on the running stand-in. */
	static String unique() {
		// These are the last nine digits of nanoTime, zero-padded: a remainder of 12345 gives
		// "000012345", so "13" + unique() is an eleven-digit phone number.
		return String.format("%09d", System.nanoTime() % 1000000000L);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the next toast; returns its text. */
	static String toastOnClick(Activity a, int id) throws Exception {
		// The count is taken before the click, so a toast shown by an earlier step cannot satisfy
		// the wait.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// If no new toast arrives within idleUntil's rounds, the older latest toast is returned
		// and the caller's assertion fails on its text.
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for the screen it starts. */
	static Intent startedOnClick(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return started(a);
	}

	static Intent started(Activity a) throws Exception {
		// peek leaves the intent in place for the condition; getNextStartedActivity then removes
		// it, so the following call waits for a newer one.
		TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Sends the code to the phone and types in what the stand-in "sent". */
	static void typeSentCode(Activity a, String phone) throws Exception {
		type(a, R.id.et_phone, phone);
		a.findViewById(R.id.btn_sendcode).performClick();
		TestSupport.idleUntil(() -> a.findViewById(R.id.et_code).getVisibility() == View.VISIBLE);
		type(a, R.id.et_code, AccountServerProcess.get("/sms?phoneNumber=" + phone));
	}

	/** Opens the screen the intent names (a wrong one fails the cast where it is assigned). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// Builds and fully sets up the activity class named in the intent, passing the intent so
		// its extras reach onCreate.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** An account on the stand-in, with the password "secret1"; phone "0" for none. */
	static void account(String name, String email, String phone) {
		// Registers directly through UserBusiness on the test thread, bypassing every screen.
		new UserBusiness(RuntimeEnvironment.getApplication()).RegisterBusiness(name, email, "secret1", phone, "", "", "0");
	}

	static MainActivity logIn(LoginActivity login, String name, String password) throws Exception {
		type(login, R.id.et_name, name);
		type(login, R.id.et_passd, password);
		// If the login shows a toast instead of starting a screen, the wait runs out and open
		// fails on the null intent.
		return open(startedOnClick(login, R.id.btn_login));
	}

	/** The home's "登录/注册" opens LoginActivity. */
	static LoginActivity loginFromHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// While nobody is logged in, the nickname field on the home acts as the login button.
		return open(startedOnClick(home, R.id.home_tv_nickname));
	}

	@Test
	public void logInWithNameAndPassword() throws Exception {
		String name = "u" + unique();
		account(name, name + "@mail.example", "0");

		LoginActivity login = loginFromHome();
		assertEquals("用户名和密码不能为空", toastOnClick(login, R.id.btn_login));
		type(login, R.id.et_name, name);
		type(login, R.id.et_passd, "secret2");
		assertEquals("密码错误.", toastOnClick(login, R.id.btn_login));

		MainActivity home = logIn(login, name, "secret1");
		assertEquals(name, text(home, R.id.home_tv_nickname));
		// After a successful login the password is not left in shared preferences.
		assertEquals("", new ShareUtils(home).getString("password"));
	}

	@Test
	public void lookAroundWithoutAccount() throws Exception {
		LoginActivity login = loginFromHome();
		// Captured before tv_go, because opening the new home overwrites MainActivity.mainAct.
		MainActivity oldHome = MainActivity.mainAct;
		MainActivity home = open(startedOnClick(login, R.id.tv_go));
		// Looking around without an account finishes both the old home and the login screen.
		assertTrue(oldHome.isFinishing() && login.isFinishing());
		assertEquals("登录/注册", text(home, R.id.home_tv_nickname));
	}

	@Test
	public void registerByEmail() throws Exception {
		String name = "e" + unique(), email = name + "@mail.example";
		RegisterStyle style = open(startedOnClick(loginFromHome(), R.id.ll_register));
		RegisterByEmailAct byEmail = open(startedOnClick(style, R.id.btn_use_email));
		// "name@mail" lacks a domain dot, so the e-mail check rejects it.
		type(byEmail, R.id.et_name, name + "@mail");
		assertEquals("邮箱格式不正确，请检查", toastOnClick(byEmail, R.id.btn_register));
		type(byEmail, R.id.et_name, email);
		// The agreement row toggles: the first click unticks the box and the second ticks it
		// again.
		byEmail.findViewById(R.id.linear_agree).performClick();
		assertEquals("请先勾选服务条款", toastOnClick(byEmail, R.id.btn_register));
		byEmail.findViewById(R.id.linear_agree).performClick();

		RegisterActivity register = open(startedOnClick(byEmail, R.id.btn_register));
		type(register, R.id.et_nickname, name);
		type(register, R.id.et_password, "secret1");
		MainActivity home = open(startedOnClick(register, R.id.btn_sure));
		assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
		assertEquals(name, text(home, R.id.home_tv_nickname));
		assertEquals("", new ShareUtils(home).getString("password"));
		String uid = new ShareUtils(home).getInt("userid", 0) + "";
		// Registering seeds 110 gre_collect rows for the new user's id in the local database.
		assertEquals(110, DBManager.getInstance(home).query_gre("SELECT * FROM gre_collect where userid=" + uid).size());
		assertTrue(!"0".equals(uid));
	}

	@Test
	public void registerByPhone() throws Exception {
		String name = "p" + unique(), phone = "13" + unique();
		RegisterStyle style = open(startedOnClick(loginFromHome(), R.id.ll_register));
		RegisterByPhoneAct byPhone = open(startedOnClick(style, R.id.btn_use_phone));
		// Dropping the leading 1 leaves a ten-digit number, which the phone check rejects.
		type(byPhone, R.id.et_phone, phone.substring(1));
		assertEquals("请检查手机号", toastOnClick(byPhone, R.id.btn_sendcode));
		typeSentCode(byPhone, phone);
		// Sending the code starts a 60-second countdown on tv_2.
		assertEquals("剩余60秒，重新发送", text(byPhone, R.id.tv_2));
		String code = text(byPhone, R.id.et_code);
		// Makes a wrong code by adding 1 to the first digit modulo 10, so 7 becomes 8 and 9
		// becomes 0, and it always differs.
		type(byPhone, R.id.et_code, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		assertEquals("手机验证码错误~", toastOnClick(byPhone, R.id.btn_next));
		type(byPhone, R.id.et_code, code);

		RegisterActivity register = open(startedOnClick(byPhone, R.id.btn_next));
		type(register, R.id.et_nickname, name);
		type(register, R.id.et_password, "secret1");
		MainActivity home = open(startedOnClick(register, R.id.btn_sure));
		assertEquals(name, text(home, R.id.home_tv_nickname));
		// Advancing the main looper's clock by 60 seconds runs the countdown to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("点此重新发送", text(byPhone, R.id.tv_2));
		// Clicking tv_2 after the countdown sends again and restarts it at 60.
		byPhone.findViewById(R.id.tv_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("剩余60秒，重新发送", text(byPhone, R.id.tv_2));
	}

	@Test
	public void logInWithQQ() throws Exception {
		String name = "q" + unique();
		QQAuthorizeActivity qq = open(startedOnClick(loginFromHome(), R.id.linear_login_qq));
		// A first QQ login is a new account, so the task jumps straight to RegisterActivity, which
		// has no password field.
		RegisterActivity register = open(started(qq));
		assertEquals(View.GONE, register.findViewById(R.id.et_password).getVisibility());
		type(register, R.id.et_nickname, name);
		type(register, R.id.et_email, name + "@mail.example");
		MainActivity home = open(startedOnClick(register, R.id.btn_sure));
		assertEquals(name, text(home, R.id.home_tv_nickname));
	}

	@Test
	public void newPasswordByPhone() throws Exception {
		String name = "m" + unique(), phone = "13" + unique();
		account(name, "", phone);
		LoginActivity login = loginFromHome();
		FindPassWordAct find = open(startedOnClick(login, R.id.tv_findPw));
		typeSentCode(find, phone);
		type(find, R.id.et_phone, "13" + unique()); // edited after the code came: the reset stays with phone
		ModifyPasswordActiviy modify = open(startedOnClick(find, R.id.btn_next));
		type(modify, R.id.modify_new_passwd, "short");
		type(modify, R.id.modify_new_passwd_copy, "short");
		// Five characters fail the 6 to 16 length rule.
		assertEquals("密码长度应为6-16个字符~", toastOnClick(modify, R.id.modify_button));
		type(modify, R.id.modify_new_passwd, "newpass1");
		type(modify, R.id.modify_new_passwd_copy, "newpass2");
		assertEquals("两次密码不一样~", toastOnClick(modify, R.id.modify_button));
		type(modify, R.id.modify_new_passwd_copy, "newpass1");
		assertEquals("密码修改成功,请您重新登录~", toastOnClick(modify, R.id.modify_button));
		// On success the modify screen finishes, and the login screen opened earlier is used again
		// below.
		assertTrue(modify.isFinishing());

		type(login, R.id.et_name, name);
		type(login, R.id.et_passd, "secret1");
		// The old password no longer works after the reset.
		assertEquals("密码错误.", toastOnClick(login, R.id.btn_login));
		MainActivity home = logIn(login, name, "newpass1");
		assertEquals(name, text(home, R.id.home_tv_nickname));
	}

	@Test
	public void passwordMail() throws Exception {
		String name = "f" + unique(), email = name + "@mail.example";
		account(name, email, "0");
		FindPassWordAct find = open(startedOnClick(loginFromHome(), R.id.tv_findPw));
		FindPWByEmail byMail = open(startedOnClick(find, R.id.tv_findpw_by_email));
		type(byMail, R.id.et_email, "x" + email);
		// "x" + email is an address that was never registered.
		assertEquals("邮箱没有注册过(检查邮箱格式)", toastOnClick(byMail, R.id.btn_sure));
		type(byMail, R.id.et_email, email);
		byMail.findViewById(R.id.btn_sure).performClick();
		// Success is signalled by tv_1 becoming visible rather than by a toast.
		TestSupport.idleUntil(() -> byMail.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, byMail.findViewById(R.id.tv_1).getVisibility());
		assertTrue(AccountServerProcess.get("/mail?userEmail=" + email).contains(name));
	}

	@Test
	public void logOutKeepsTheTotalsForTheNextLogin() throws Exception {
		String name = "t" + unique();
		account(name, name + "@mail.example", "0");
		MainActivity home = logIn(loginFromHome(), name, "secret1");
		ShareUtils su = new ShareUtils(home);
		// what studying leaves (RefreshWordDetailActivity and RefreshFast save these)
		su.saveInt("total_num", 30);
		su.saveInt("total_time", 125000);
		su.saveInt("list_pos_0", 3);

		// iv_left opens the sliding menu, where btn_exit logs out.
		home.findViewById(R.id.iv_left).performClick();
		LoginActivity login = open(startedOnClick(home, R.id.btn_exit));
		assertTrue(home.isFinishing());
		// Logging out clears the stored user id to 0 but leaves the study totals saved above.
		assertEquals(0, su.getInt("userid", 0));

		home = logIn(login, name, "secret1");
		assertEquals("30", text(home, R.id.tv_total_num));
		// 125000 ms is 125 seconds, shown as 2 minutes and 5 seconds.
		assertEquals("2m5s", text(home, R.id.tv_total_time));
		assertEquals("1", text(home, R.id.tv_list));
	}
}
