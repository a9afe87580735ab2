/*
 * Turns the account server's JSON replies into User objects or a question list. Every public
 * parser goes through toJson, which yields null for anything it cannot parse, and readStatus,
 * which maps that null to a failure status. readUser then copies whichever user fields are
 * present, so callers always get a non-null result whose ResultStatus tells success from failure.
 */
package com.dorlerio.greapp;

import android.content.Context;

import com.dorlerio.greapp.entity.ResultStatus;
import com.dorlerio.greapp.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析账号服务器的返回串。格式：成功 {"status":1, ...字段}，失败 {"status":0,"errorList":[-1015]}。
 * 字段：uid (int)、userName、newUser ("1" 新用户 / "0" 已有)、phoneTime、questions (字符串数组)。
 * 返回的 User 都带 ResultStatus；null、空串或不是 JSON 的返回记为 status 0、errorList [-9999]。
 */
public class UserJsonParse {

	Context mContext;

	public UserJsonParse(Context context) {
		mContext = context;
	}

	/** 用户名密码登录：uid、userName */
	public User parserUserLoginJson(String backString) {
		return readUser(backString);
	}

	/** QQ/新浪登录：newUser、uid、userName */
	public User parserQQSinaLogin(String backString) {
		return readUser(backString);
	}

	/** 获取用户信息：userName */
	public User parserUserInfoJson(int uid, String backString) {
		User user = readUser(backString);
		// The uid comes from the caller and replaces whatever readUser took from the reply, which
		// is 0 when the reply has none.
		user.setUserid(uid);
		return user;
	}

	/** 缺失的试题：{"status":1,"questions":[..]}，失败时为空表 */
	public ArrayList<String> parserUserNeedQuestion(String backString) {
		ArrayList<String> list = new ArrayList<String>();
		JSONObject json = toJson(backString);
		// A null json reads as status 0 here, so json is only dereferenced after a successful
		// status.
		if (readStatus(json).getStatus() == 1) {
			JSONArray questions = json.optJSONArray("questions");
			for (int i = 0; questions != null && i < questions.length(); i++) {
				list.add(questions.optString(i));
			}
		}
		return list;
	}

	/** 发送手机验证码：可带 phoneTime */
	public User parserPhoneIDCode(String backString) {
		return readUser(backString);
	}

	/** 验证手机验证码 */
	public User parserCheckPhoneIDCode(String backString) {
		return readUser(backString);
	}

	/** 注册 (registerType "0" 邮箱或手机，"1" 第三方)：两种返回格式相同，uid、userName */
	public User registerParse(String backString, String registerType) {
		return readUser(backString);
	}

	/** 邮箱找回密码 */
	public User requestEmailPasswordParse(String backString) {
		return readUser(backString);
	}

	/** 手机 (或 uid) 修改密码 */
	public User requestMobilePasswordParse(String backString) {
		return readUser(backString);
	}

	/** 返回串转成 User：状态放进 ResultStatus，其余字段有则取 */
	private User readUser(String backString) {
		User user = new User();
		JSONObject json = toJson(backString);
		user.setResultStatus(readStatus(json));
		if (json != null) {
			user.setUserid(json.optInt("uid"));
			// The null fallback keeps absent fields null instead of empty strings, so a check such
			// as "1".equals(newUser) treats a missing value as not new.
			user.setUsername(json.optString("userName", null));
			user.setNewUser(json.optString("newUser", null));
			user.setPhoneTime(json.optString("phoneTime", null));
		}
		return user;
	}

	private JSONObject toJson(String backString) {
		try {
			// Null, empty and non-JSON input all throw inside the constructor, and catching the
			// broad Exception type turns every one of them into a single null.
			return new JSONObject(backString);
		} catch (Exception e) {
			return null;
		}
	}

	/** 读 status 和 errorList；json 为 null 时 status 0、errorList [-9999] */
	private ResultStatus readStatus(JSONObject json) {
		ResultStatus resultStatus = new ResultStatus();
		ArrayList<Integer> errorList = new ArrayList<Integer>();
		if (json == null) {
			errorList.add(-9999);
		} else {
			// A reply without status reads as 0 through optInt, so it counts as a failure.
			resultStatus.setStatus(json.optInt("status"));
			JSONArray errors = json.optJSONArray("errorList");
			for (int i = 0; errors != null && i < errors.length(); i++) {
				errorList.add(errors.optInt(i));
			}
		}
		resultStatus.setErrorList(errorList);
		return resultStatus;
	}
}
