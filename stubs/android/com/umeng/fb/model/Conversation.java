/*
 * Stand-in for the remote feedback service's client library, which can't be had here: the
 * conversation the user's feedback texts are added to; FeedbackAgent.sync() sends them.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private List<String> userReplies = new ArrayList<String>();

	public void addUserReply(String text) {
		userReplies.add(text);
	}

	/**
	 * The user's replies in the order they were added (read by FeedbackAgent.sync()).
	 */
	public List<String> getUserReplies() {
		return userReplies;
	}
}
