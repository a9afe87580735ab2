/*
 * Drives the login, register, phone-code and Sina entry screens against the account process
 * started before each test, and checks the exact toast each reply code becomes. Accounts made
 * through AccountJobsTest.account supply the duplicates, and unique() suffixes keep names, e-mails
 * and phones apart between tests. The Sina test runs the entry twice. The first time the id has no
 * account and the entry reaches RegisterActivity. The second time that id has been registered and
 * the entry reaches MainActivity.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.activity.AccountJobsTest.open;
import static com.dorlerio.greapp.activity.AccountJobsTest.started;
import static com.dorlerio.greapp.activity.AccountJobsTest.startedOnClick;
import static com.dorlerio.greapp.TestSupport.text;
import static com.dorlerio.greapp.activity.AccountJobsTest.toastOnClick;
import static com.dorlerio.greapp.activity.AccountJobsTest.type;
import static com.dorlerio.greapp.activity.AccountJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.AccountServerProcess;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.util.ShareUtils;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error codes the account screens turn into toasts, and the known versus new QQ/Sina account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() throws Exception {
		// The app is reset first, then the account process the screens send their requests to is
		// started.
		TestSupport.freshApp();
		AccountServerProcess.start();
	}

	@Test
	public void loginToastsUnknownUserAndSystemError() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A name with a unique suffix cannot have been registered, so the reply is the
		// unknown-user code.
		type(login, R.id.et_name, "nobody" + unique());
		type(login, R.id.et_passd, "secret1");
		assertEquals("用户名不存在.", toastOnClick(login, R.id.btn_login));

		// the server can't be reached: -9999
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port, and the socket is closed when the try ends, so
		// nothing listens there and requests sent through that proxy port fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			assertEquals("系统错误.", toastOnClick(login, R.id.btn_login));
		} finally {
			// The old proxy port is put back even if the assertion fails, so later requests reach
			// the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void registerToastsEveryCodeOfTheReply() throws Exception {
		String name = "r" + unique(), email = name + "@mail.example";
		// The name and e-mail are registered first so that the form below collides with both.
		AccountJobsTest.account(name, email, "0");
		Intent byEmail = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("phoneNumber", "0").putExtra("userEmail", email);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, byEmail).setup().get();
		type(register, R.id.et_nickname, name);
		type(register, R.id.et_password, "12345");
		// Each problem in the reply adds its own message ending in ~, in a fixed order: the taken
		// name, the taken e-mail, then the password, whose 5 characters fall below the 6–16 range.
		assertEquals("用户名已经被注册~邮箱已经被注册~密码长度应为6-16个字符~", toastOnClick(register, R.id.btn_sure));
		type(register, R.id.et_nickname, "1");
		// Nickname 1 is free, so the name message drops out, but it is one character long and
		// starts with a digit, which adds both nickname messages after the password one.
		assertEquals("邮箱已经被注册~密码长度应为6-16个字符~昵称少于2个字符~昵称不能以数字开头~", toastOnClick(register, R.id.btn_sure));
	}

	@Test
	public void phoneCodeToastsTakenAndUnknownPhone() throws Exception {
		String phone = "13" + unique();
		AccountJobsTest.account("n" + unique(), "", phone);
		RegisterByPhoneAct byPhone = Robolectric.buildActivity(RegisterByPhoneAct.class).setup().get();
		type(byPhone, R.id.et_phone, phone);
		// The phone given to the account above is taken, so no code is sent for registering it.
		assertEquals("手机已经被注册~", toastOnClick(byPhone, R.id.btn_sendcode));

		FindPassWordAct find = Robolectric.buildActivity(FindPassWordAct.class).setup().get();
		type(find, R.id.et_phone, "13" + unique());
		// Finding a password needs a registered phone, and a fresh one gets the unregistered
		// message.
		assertEquals("手机号码未被注册~", toastOnClick(find, R.id.btn_sendcode));
	}

	@Test
	public void newSinaIdRegistersKnownOneGoesHomeAndShowsTheName() throws Exception {
		String name = "s" + unique();
		RegisterStyle style = Robolectric.buildActivity(RegisterStyle.class).setup().get();
		// With no account for the Sina id, the entry ends at RegisterActivity carrying flag 2,
		// siteFrom sina and the uid that the next step registers.
		Intent toRegister = started(open(startedOnClick(style, R.id.linear_login_sina)));
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		assertEquals(2, toRegister.getIntExtra("flag", 0));
		assertEquals("sina", toRegister.getStringExtra("siteFrom"));
		// the account RegisterActivity makes for that id
		new UserBusiness(style).RegisterBusiness(name, name + "@mail.example", "", "0", toRegister.getStringExtra("uid"), "sina", "1");

		// A new RegisterStyle repeats the same entry, and because the uid now has an account, the
		// chain ends one hop later at MainActivity.
		style = Robolectric.buildActivity(RegisterStyle.class).setup().get();
		MainActivity home = open(started(open(startedOnClick(style, R.id.linear_login_sina))));
		assertTrue(new ShareUtils(home).getBoolean("third_login", false));
		// The nickname is filled in after the screen is set up, so the main looper runs until the
		// name shows.
		TestSupport.idleUntil(() -> name.equals(text(home, R.id.home_tv_nickname)));
		assertEquals(name, text(home, R.id.home_tv_nickname));
	}
}
