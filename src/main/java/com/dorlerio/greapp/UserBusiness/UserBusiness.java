/*
 * Wraps each account-related server request. Every method builds its form fields as anonymous
 * NameValuePair objects, posts them to one endpoint through CustomHttpClient with the stored
 * Context, logs the raw reply, and hands it to a UserJsonParse method that builds the returned
 * User or list. When the post throws, most methods return a fresh User whose ResultStatus has
 * status 0 and the single error code -9999 instead of throwing. The Context passed to the
 * constructor is the only state held between calls, so each call stands alone and callers need no
 * set-up order.
 */
package com.dorlerio.greapp.UserBusiness;

import android.content.Context;
import android.util.Log;

import com.dorlerio.greapp.UserJsonParse;
import com.dorlerio.greapp.entity.ResultStatus;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.https.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class UserBusiness
{
	
	/**
	 * Passed to every CustomHttpClient post and to each UserJsonParse; set once in the constructor
	 * and never reassigned.
	 */
	Context mContext;
	
	public UserBusiness(Context context)
	{
		mContext = context;
	}
	/**
	 * Unlike the other methods, returns the server's raw reply string rather than a parsed User,
	 * so the caller must interpret it; the ResultStatus objects built below are local and never
	 * reach the caller.
	 */
	public String putDeviceID(final String deviceID)
	{/*把唯一标示码传给服务器*/
		String loginNetUrl = "http://toefl.exam-prep.example/iphone/userstat";
		// Anonymous NameValuePair instances fix the form field name and value; the value is read
		// from the captured final parameter when the post is built.
		NameValuePair sourcePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return "android";
			}
			
			@Override
			public String getName() {
				return "source";
			}
		};
		NameValuePair uniqueCodePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return deviceID;
			}
			
			@Override
			public String getName() {
				return "uniqueCode";
			}
		};
		// Starts as "" so the method returns an empty string when the post throws.
		String backString = "";
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, sourcePair, uniqueCodePair);
			Log.i("ssss", "DeviceID_backString" + backString);
				// A substring test, so any reply containing -9999 anywhere matches, including
				// longer numbers such as -99990.
				if(backString.contains("-9999"))
				{
					ResultStatus resultStatus = new ResultStatus();
					resultStatus.setStatus(0);
					ArrayList<Integer> errorList = new ArrayList<Integer>();
					errorList.add(-9999);
					resultStatus.setErrorList(errorList);
				}
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
		}
		return backString;
	}
	/**
	 * Posts the name and password and returns either a parsed User or an error User; the error
	 * User keeps the name and password set just below, because it is returned before any parsing
	 * replaces it.
	 */
	public User getLoginResult(final String userName, final String userPassword)
	{
		User mUser = new User();
		mUser.setUsername(userName);
		mUser.setUserpassword(userPassword);
		String loginNetUrl = "https://gre.exam-prep.example/iphone/login";
		NameValuePair userNamePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return userName;
			}
			
			@Override
			public String getName() {
				return "userName";
			}
		};
		NameValuePair userPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return userPassword;
			}
			
			@Override
			public String getName() {
				return "userPassword";
			}
		};
		NameValuePair sourcePortPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return "android";
			}
			
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
		String backString;
		try {
			// Field order in the post is userName, userPassword, sourcePort.
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, userNamePair, userPasswordPair,sourcePortPair);
			Log.i("ssss", "LOGIN_backString" + backString);
			// A reply containing -9999 is treated as a failure and returned without being parsed,
			// with the same status 0 and error list the catch block builds.
			if(backString.contains("-9999"))
			{
				ResultStatus resultStatus = new ResultStatus();
				resultStatus.setStatus(0);
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				errorList.add(-9999);
				resultStatus.setErrorList(errorList);
				mUser.setResultStatus(resultStatus);
				return mUser;
			}
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		// The parser returns a new User, which replaces the seeded one; only the username is
		// copied back onto it, so the password set at the top is not carried over by this method.
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.parserUserLoginJson(backString);
		mUser.setUsername(userName);
		return mUser;
	}
	/**
	 * Sends the passport_id, openid, sourcePort and site fields; unlike getLoginResult there is no
	 * -9999 check on the reply, so any reply that does not throw is parsed.
	 */
	public User getQQorSinaLoginResult(final String passpord_id, final String open_id, final String site)
	{
		User mUser = new User();
		// Declared final because the anonymous class below captures it, as Java requires for local
		// variables read from inner classes.
		final String sourcePort = "android";
		String loginNetUrl = "http://gre.exam-prep.example/iphone/parsePassportID";
		NameValuePair passportIdPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return passpord_id;
			}
			
			@Override
			public String getName() {
				return "passport_id";
			}
		};
		NameValuePair openIdPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return open_id;
			}
			
			@Override
			public String getName() {
				return "openid";
			}
		};
		NameValuePair sourcePortPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return sourcePort;
			}
			
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
		NameValuePair sitePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return site;
			}
			
			@Override
			public String getName() {
				return "site";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, passportIdPair, openIdPair,sourcePortPair,sitePair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		// Logged only after a successful post, since the catch block returns early.
		Log.i("ssss", "QQ_SINA_LOGIN_backString" + backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.parserQQSinaLogin(backString);
		return mUser;
	}
	/**
	 * Sends uid as a string but parses it with Integer.parseInt after the request, outside the try
	 * block, so a non-numeric uid throws NumberFormatException once the reply has arrived rather
	 * than producing the -9999 error User.
	 */
	public User getUserInfo(final String uid)
	{
		User mUser = new User();
		String loginNetUrl = "http://gre.exam-prep.example/iphone/getUserInfo";
		NameValuePair uidPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				// Concatenating with "" turns a null uid into the text "null" instead of failing
				// here.
				return uid+"";
			}
			
			@Override
			public String getName() {
				return "uid";
			}
		};
		NameValuePair sourcePortPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return "android";
			}
			
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, uidPair, sourcePortPair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss","INFO_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.parserUserInfoJson(Integer.parseInt(uid), backString);
		return mUser;
	}
	/**
	 * Returns the list parsed from the reply; flag picks the endpoint and the name of the second
	 * field, and kid is always sent as its value.
	 */
	public ArrayList<String> getUserNeedQuestion(final String uid,final String kid,final int flag)
	{/*获取每日一练缺失的试题*/
		ArrayList<String> list = new ArrayList<String>();
		String loginNetUrl = "http://gre.exam-prep.example/iphone/free";
		// Flag 0 sets the same address as the default, and any flag other than 0, 1 or 2 keeps
		// that default; for example flag 5 posts to the flag 0 address.
		if(flag == 0)
		{
			loginNetUrl = "http://gre.exam-prep.example/iphone/free";/*每日一练的的获取试题地址*/
		}else if(1 == flag)
		{
			loginNetUrl = "http://gre.exam-prep.example/iphone/getRealQuestion";/*真题回忆缺失的试题*/
		}else if(2 == flag)
		{
			loginNetUrl = "http://gre.exam-prep.example/iphone/getWrongRedo";
		}
		NameValuePair uidPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return uid+"";
			}
			
			@Override
			public String getName() {
				return "uid";
			}
		};
		NameValuePair kidPair;
		// Only flag 0 names the field "kid"; every other flag, including values outside 0 to 2,
		// names it "subject", so flag 5 sends subject to the flag 0 address.
		if(flag == 0)
		{
			kidPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return kid;
				}
				
				@Override
				public String getName() {
					return "kid";
				}
			};
		}else
		{
			kidPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return kid;
				}
				
				@Override
				public String getName() {
					return "subject";
				}
			};
		}
			
		String backString = "";
		// Unlike the other methods, a failed post is only printed; backString stays "" and that
		// empty string still goes to the parser.
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, uidPair,kidPair);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("ssss","NeedQuestion_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		list = user.parserUserNeedQuestion(backString);
		return list;
	}
	/**
	 * Requests a code for phoneNumber; type is sent as its decimal text, so type 2 becomes "2",
	 * under the capitalised field name "Type".
	 */
	public User getPhoneIDCode(final String phoneNumber,final int type)
	{/*获取验证码*/
		User mUser = new User();
		String loginNetUrl = "http://gre.exam-prep.example/iphone/getPhoneIDCode";
		NameValuePair phoneNumberPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		NameValuePair typePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return type+"";
			}
			
			@Override
			public String getName() {
				return "Type";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, phoneNumberPair, typePair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss","PhoneIDCode_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.parserPhoneIDCode(backString);
		return mUser;
	}
	/**
	 * Posts the phone number with the code under the field "IDCode"; the parser's User carries the
	 * server's verdict, and a thrown post yields the error User.
	 */
	public User checkPhoneIDCode(final String phoneNumber,final String idcode)
	{/*验证手机号和验证码是否一致*/
		User mUser = new User();
		String loginNetUrl = "http://gre.exam-prep.example/iphone/verifyIDCode";
		NameValuePair phoneNumberPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		NameValuePair idCodePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return idcode+"";
			}
			
			@Override
			public String getName() {
				return "IDCode";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, phoneNumberPair, idCodePair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss","CheckPhoneIDCode_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.parserCheckPhoneIDCode(backString);
		return mUser;
	}
	/**
	 * Sends eight fields; the order in the post differs from the parameter order, starting with
	 * registerType.
	 */
	public User RegisterBusiness(final String username,final String userEmail,final String password,final String phoneNumber,final String uid,final String siteFrom,final String registerType)
	{
		User mUser = new User();
		String loginNetUrl = "https://gre.exam-prep.example/iphone/register";
		NameValuePair userNamePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				// The +"" fallback turns null into "null" for userName, userEmail, userPassword
				// and phoneNumber, while registerType, userID and siteFrom pass their values
				// unchanged.
				return username+"";
			}
			
			@Override
			public String getName() {
				return "userName";
			}
		};
		NameValuePair userEmailPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return userEmail+"";
			}
			
			@Override
			public String getName() {
				return "userEmail";
			}
		};
		
		NameValuePair userPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return password+"";
			}
			
			@Override
			public String getName() {
				return "userPassword";
			}
		};
		NameValuePair phoneNumberPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		NameValuePair registerTypePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return registerType;
			}
			
			@Override
			public String getName() {
				return "registerType";
			}
		};
		NameValuePair sourcePortPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return "android";
			}
			
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
		NameValuePair userIdPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return uid;
			}
			
			@Override
			public String getName() {
				return "userID";
			}
		};
		NameValuePair siteFromPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return siteFrom;
			}
			
			@Override
			public String getName() {
				return "siteFrom";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, registerTypePair,userNamePair,userEmailPair,userPasswordPair,phoneNumberPair,sourcePortPair,userIdPair,siteFromPair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss", "Register_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		// registerType also goes to the parser, so the same reply text can be read differently per
		// registration type.
		mUser = user.registerParse(backString,registerType);
		return mUser;
	}
	/**
	 * Posts only the email field; a thrown post yields the error User.
	 */
	public User RequestEmailPassword(final String userEmail)
	{
		User mUser = new User();
		String loginNetUrl = "http://gre.exam-prep.example/iphone/requestEmailPassword";
		NameValuePair userEmailPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return userEmail+"";
			}
			
			@Override
			public String getName() {
				return "userEmail";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, userEmailPair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss", "RequestEmailPassword_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.requestEmailPasswordParse(backString);
		return mUser;
	}
	
	/**
	 * Sends the phone number with the new password and its repeat; no comparison of the two is
	 * done here, both are posted as given.
	 */
	public User requestMobilePassword(final String phoneNumber,final String newPassword,final String reNewPassword)
	{
		User mUser = new User();
		String loginNetUrl = "https://gre.exam-prep.example/iphone/mobileModifyPassword";
		NameValuePair phoneNumberPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		NameValuePair newPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return newPassword+"";
			}
			
			@Override
			public String getName() {
				return "newPassword";
			}
		};
		NameValuePair reNewPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return reNewPassword+"";
			}
			
			@Override
			public String getName() {
				return "reNewPassword";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, phoneNumberPair, newPasswordPair,reNewPasswordPair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		Log.i("ssss", "RequestMobilePassword_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.requestMobilePasswordParse(backString);
		return mUser;
	}
	
	/**
	 * Posts to the same address as requestMobilePassword and uses the same parser and log tag, but
	 * identifies the account with a "uid" field instead of "phoneNumber".
	 */
	public User requestUidPassword(final String uid,final String newPassword,final String reNewPassword)
	{
		User mUser = new User();
		String loginNetUrl = "https://gre.exam-prep.example/iphone/mobileModifyPassword";
		NameValuePair uidPair = new NameValuePair()
		{
			@Override
			public String getValue() {
				return uid+"";
			}
			
			@Override
			public String getName() {
				return "uid";
			}
		};
		NameValuePair newPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return newPassword+"";
			}
			
			@Override
			public String getName() {
				return "newPassword";
			}
		};
		NameValuePair reNewPasswordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return reNewPassword+"";
			}
			
			@Override
			public String getName() {
				return "reNewPassword";
			}
		};
		String backString;
		try {
			backString = CustomHttpClient.PostFromWebByHttpClient(mContext, loginNetUrl, uidPair, newPasswordPair,reNewPasswordPair);
		} catch (Exception e) {
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer>();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
		// The log tag matches requestMobilePassword, so entries from both methods look the same in
		// the log.
		Log.i("ssss", "RequestMobilePassword_backString"+backString);
		UserJsonParse user = new UserJsonParse(mContext);
		mUser = user.requestMobilePasswordParse(backString);
		return mUser;
	}
	
}
