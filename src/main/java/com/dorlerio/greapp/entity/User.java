/*
 * A serializable data holder for one user's account, profile and study-progress values, with a
 * plain getter and setter per field and no validation or derived values. Unset fields keep Java
 * defaults (0 for the ints, null for the Strings and the ResultStatus). HomeFragment builds one
 * with only userid and username set, and reads the username of another instance returned by
 * UserBusiness.getUserInfo.
 */
package com.dorlerio.greapp.entity;

import java.io.Serializable;

/**
 * 
 * 用户实体类,如需要添加其他字段，直接添加即可
 */
public class User implements Serializable{
	/**
	 * HomeFragment fills this from the stored "userid" preference, which defaults to 0, and
	 * URL-encodes its decimal text before the remote lookup.
	 */
	private int userid;
	private String username;
	/**
	 * Held and returned exactly as set; the setter does not transform the value.
	 */
	private String userpassword;
	private String authkey;
	private int passport_id;
	private String email;
	private String mobileaccount;
	/**
	 * An int rather than a boolean, so any value can be stored; nothing here limits it to 0 or 1.
	 */
	private int isActivate;
	private String usrLogoUrl;
	/**
	 * This and answerQuestionRight are independent counters; neither setter updates
	 * practice_correct_rate, so callers must keep the three consistent themselves.
	 */
	private int answerQuestionTotal;
	private int answerQuestionRight;
	/**
	 * Kept as text, not computed from answerQuestionTotal and answerQuestionRight.
	 */
	private String practice_correct_rate;
	private String userLevel;
	private int currentLevelTotalScore;
	private int obtained_points;
	private String exam_date;
	private String pic_url;
	/**
	 * A nested object reference; the getter returns the same instance that was set.
	 */
	private ResultStatus resultStatus;
	private String phoneNumber;
	private String phoneTime;
	/**
	 * Like listening_number and finish_number, a count stored as a String, so callers must parse
	 * it to do arithmetic.
	 */
	private String dictation_number;
	private String listening_number;
	private String finish_number;
	private String newUser;
	
	public String getNewUser() {
		return newUser;
	}
	public void setNewUser(String newUser) {
		this.newUser = newUser;
	}
	public String getPhoneTime() {
		return phoneTime;
	}
	public String getDictation_number() {
		return dictation_number;
	}
	public void setDictation_number(String dictation_number) {
		this.dictation_number = dictation_number;
	}
	public String getListening_number() {
		return listening_number;
	}
	public void setListening_number(String listening_number) {
		this.listening_number = listening_number;
	}
	public String getFinish_number() {
		return finish_number;
	}
	public void setFinish_number(String finish_number) {
		this.finish_number = finish_number;
	}
	public void setPhoneTime(String phoneTime) {
		this.phoneTime = phoneTime;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public ResultStatus getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getExam_date() {
		return exam_date;
	}
	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}
	public int getObtained_points() {
		return obtained_points;
	}
	public void setObtained_points(int obtained_points) {
		this.obtained_points = obtained_points;
	}
	public String getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
	public int getCurrentLevelTotalScore() {
		return currentLevelTotalScore;
	}
	public void setCurrentLevelTotalScore(int currentLevelTotalScore) {
		this.currentLevelTotalScore = currentLevelTotalScore;
	}
	public int getAnswerQuestionTotal() {
		return answerQuestionTotal;
	}
	public void setAnswerQuestionTotal(int answerQuestionTotal) {
		this.answerQuestionTotal = answerQuestionTotal;
	}
	public int getAnswerQuestionRight() {
		return answerQuestionRight;
	}
	public void setAnswerQuestionRight(int answerQuestionRight) {
		this.answerQuestionRight = answerQuestionRight;
	}
	public String getPractice_correct_rate() {
		return practice_correct_rate;
	}
	public void setPractice_correct_rate(String practice_correct_rate) {
		this.practice_correct_rate = practice_correct_rate;
	}
	public String getUsrLogoUrl() {
		return usrLogoUrl;
	}
	public void setUsrLogoUrl(String usrLogoUrl) {
		this.usrLogoUrl = usrLogoUrl;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpassword() {
		return userpassword;
	}
	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}
	public String getAuthkey() {
		return authkey;
	}
	public void setAuthkey(String authkey) {
		this.authkey = authkey;
	}
	public int getPassport_id() {
		return passport_id;
	}
	public void setPassport_id(int passport_id) {
		this.passport_id = passport_id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobileaccount() {
		return mobileaccount;
	}
	public void setMobileaccount(String mobileaccount) {
		this.mobileaccount = mobileaccount;
	}
	public int getIsActivate() {
		return isActivate;
	}
	public void setIsActivate(int isActivate) {
		this.isActivate = isActivate;
	}
	
}
