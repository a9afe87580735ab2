/*
 * Serializable record of one user's totals, keyed by userid; FileUtils.addCollect finds a record
 * by matching userid and then overwrites total_num and total_time instead of adding to them.
 */
package com.dorlerio.greapp.info;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class MyUser implements Serializable {

	private int userid;
	private int total_num;
	private int total_time;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public int getTotal_time() {
		return total_time;
	}

	public void setTotal_time(int total_time) {
		this.total_time = total_time;
	}

}
