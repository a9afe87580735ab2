/*
 * Stand-in for the remote feedback service's client library, which can't be had here. The agent
 * keeps the user info (in the SharedPreferences "feedback_stub", so a later agent returns it) and
 * one conversation. sync() "sends" by appending one JSON line to feedback_sent.txt in the app's
 * files dir: {"contact":{...the user info's contact map...},"replies":[...replies not yet sent...]}.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FeedbackAgent {
	private static final String SENT_FILE = "feedback_sent.txt";
	private static final String PREFS = "feedback_stub";
	private static final String KEY_CONTACT = "contact";

	private Context context;
	private UserInfo userInfo;
	private Conversation conversation;
	// 已发送的回复条数
	private int sentCount = 0;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * The info last set by any agent of this app, or null when none was set.
	 */
	public UserInfo getUserInfo() {
		if (userInfo != null) {
			return userInfo;
		}
		String json = getPrefs().getString(KEY_CONTACT, null);
		if (json == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setContact(new HashMap<String, String>());
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				info.getContact().put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			return null;
		}
		userInfo = info;
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
		getPrefs().edit().putString(KEY_CONTACT, contactJson().toString()).commit();
	}

	public Conversation getDefaultConversation() {
		if (conversation == null) {
			conversation = new Conversation();
		}
		return conversation;
	}

	/**
	 * Sends the contact info and the replies not yet sent: one JSON line appended to
	 * feedback_sent.txt in the files dir.
	 */
	public void sync() {
		List<String> replies = getDefaultConversation().getUserReplies();
		JSONArray array = new JSONArray();
		for (int i = sentCount; i < replies.size(); i++) {
			array.put(replies.get(i));
		}
		sentCount = replies.size();
		JSONObject line = new JSONObject();
		FileOutputStream out = null;
		try {
			line.put("contact", contactJson());
			line.put("replies", array);
			out = new FileOutputStream(new File(context.getFilesDir(), SENT_FILE), true);
			out.write((line.toString() + "\n").getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private JSONObject contactJson() {
		JSONObject obj = new JSONObject();
		if (userInfo != null && userInfo.getContact() != null) {
			try {
				for (String key : userInfo.getContact().keySet()) {
					obj.put(key, userInfo.getContact().get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
