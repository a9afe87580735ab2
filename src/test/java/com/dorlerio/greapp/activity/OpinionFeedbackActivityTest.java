/*
 * Sends feedback from the menu's entry under a network state set through the ConnectivityManager
 * shadow, then reads what was sent from feedback_sent.txt in the app's files directory. The file
 * holds one JSON object: replies[0] is the text, contact.plain is the saved username, and
 * contact.Email is the address when it contains an @. Without a network nothing is written and a
 * toast asks the user to check the network, but the screen still finishes.
 */
package com.dorlerio.greapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.util.ShareUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpinionFeedbackActivityTest {
	/**
	 * lastSent parses this file, so each send's JSON is read from here after the tap.
	 */
	private final File sent = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback_sent.txt");

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Wi-Fi connected, or no network at all. */
	private static void network(boolean wifi) {
		// ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
		// state; Wi-Fi has subtype 0, and passing false sets no active network at all.
		network(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static void network(NetworkInfo active) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Background data is switched on in both cases, so the two states differ only in the
		// active network.
		cm.setBackgroundDataSetting(true);
		cm.setActiveNetworkInfo(active);
	}

	/** From the menu's 意见反馈: types the text and e-mail and taps 发送. */
	private static OpinionFeedbackActivity send(String text, String email) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// linear3 is the menu's feedback entry, and its started intent opens the feedback screen.
		main.findViewById(R.id.linear3).performClick();
		OpinionFeedbackActivity act = Robolectric.buildActivity(OpinionFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) act.findViewById(R.id.opinion_txt_Et)).setText(text);
		((EditText) act.findViewById(R.id.opinion_Emali_Et)).setText(email);
		// iv_right is the send button.
		act.findViewById(R.id.iv_right).performClick();
		return act;
	}

	private JSONObject lastSent() throws Exception {
		// The whole file is read as UTF-8 and trimmed before parsing, so a trailing newline does
		// not break the JSON.
		return new JSONObject(new String(Files.readAllBytes(sent.toPath()), "UTF-8").trim());
	}

	@Test
	public void menuFeedbackSendsTextNameAndEmail() throws Exception {
		network(true);
		// The username saved here is the value that contact.plain carries.
		new ShareUtils(RuntimeEnvironment.getApplication()).saveString("username", "alice"); // as a login saves it

		assertTrue(send("词太少了", "alice@mail.example").isFinishing());
		assertEquals("词太少了", lastSent().getJSONArray("replies").getString(0));
		assertEquals("alice", lastSent().getJSONObject("contact").getString("plain"));
		assertEquals("alice@mail.example", lastSent().getJSONObject("contact").getString("Email"));

		// mobile data on LTE is a network too
		sent.delete();
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// An empty e-mail still lets the text be sent.
		send("再加些词", "");
		assertEquals("再加些词", lastSent().getJSONArray("replies").getString(0));
	}

	@Test
	public void noNetworkSendsNothingAndEmailWithoutAtIsNoContact() throws Exception {
		network(false);
		// The screen closes even when there is no network.
		assertTrue(send("hello", "a@b.example").isFinishing());
		assertEquals("请检查网络~", ShadowToast.getTextOfLatestToast());
		assertFalse(sent.exists());

		network(true);
		send("hello", "not-an-email");
		// An address with no @ leaves Email out, and no username was saved in this test, so plain
		// is the empty string.
		assertFalse(lastSent().getJSONObject("contact").has("Email"));
		assertEquals("", lastSent().getJSONObject("contact").getString("plain"));
	}
}
