/*
 * Stand-in for the remote feedback service's client library, which can't be had here: the user's
 * contact details sent along with feedback (OpinionFeedbackActivity puts "plain" and "Email").
 */
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	private Map<String, String> contact = new HashMap<String, String>();

	public UserInfo() {
	}

	/**
	 * The contact map itself (never null); entries put into it are kept by this info.
	 */
	public Map<String, String> getContact() {
		return contact;
	}
}
