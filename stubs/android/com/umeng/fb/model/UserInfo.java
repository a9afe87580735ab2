/*
 * Stand-in for the remote feedback service's client library, which can't be had here: the user's
 * contact details sent along with feedback (OpinionFeedbackActivity puts "plain" and "Email").
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> contact;

	public UserInfo() {
	}

	/**
	 * The contact map itself, or null while none was set; entries put into it are kept by this
	 * info.
	 */
	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
