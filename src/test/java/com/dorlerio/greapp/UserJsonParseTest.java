/*
 * Feeds literal reply strings to UserJsonParse and checks the status, error codes and user fields
 * it extracts.
 */
package com.dorlerio.greapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlerio.greapp.entity.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account server's replies as UserJsonParse reads them for UserBusiness.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJsonParseTest {

	private final UserJsonParse parse = new UserJsonParse(RuntimeEnvironment.getApplication());

	@Test
	public void successRepliesGiveStatusOneAndTheFields() {
		User login = parse.parserUserLoginJson("{\"status\":1,\"uid\":1007,\"userName\":\"张三\"}");
		assertEquals(1, login.getResultStatus().getStatus());
		// A success reply without errorList still yields an empty list, not null.
		assertTrue(login.getResultStatus().getErrorList().isEmpty());
		assertEquals(1007, login.getUserid());
		assertEquals("张三", login.getUsername());

		// newUser stays the string "1", which QQAuthorizeActivity compares against when choosing
		// registration.
		User third = parse.parserQQSinaLogin("{\"status\":1,\"newUser\":\"1\",\"uid\":1008}");
		assertEquals("1", third.getNewUser());
		assertEquals(1008, third.getUserid());

		// The uid 1009 comes from the argument, since this reply carries none.
		User info = parse.parserUserInfoJson(1009, "{\"status\":1,\"userName\":\"lisi\"}");
		assertEquals(1009, info.getUserid());
		assertEquals("lisi", info.getUsername());
	}

	@Test
	public void errorRepliesKeepEveryCodeAndUnreadableOnesAreSystemErrors() {
		User register = parse.registerParse("{\"status\":0,\"errorList\":[-1001,-1005,-1008]}", "0");
		assertEquals(0, register.getResultStatus().getStatus());
		// All three codes survive, in reply order.
		assertEquals(Arrays.asList(-1001, -1005, -1008), register.getResultStatus().getErrorList());

		// Null, an empty string and an HTML error page each fail JSON parsing, and all must read
		// as the same single code -9999.
		for (String reply : new String[] { null, "", "<html>502 Bad Gateway</html>" }) {
			User user = parse.parserUserLoginJson(reply);
			assertEquals(0, user.getResultStatus().getStatus());
			assertEquals(Arrays.asList(-9999), user.getResultStatus().getErrorList());
		}
	}
}
