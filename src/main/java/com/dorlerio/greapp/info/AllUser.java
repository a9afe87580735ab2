/*
 * Serializable holder for the list of per-user study records that FileUtils writes to and reads
 * back from a single file.
 */
package com.dorlerio.greapp.info;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 *
 */
public class AllUser implements Serializable {

	private List<MyUser> user_list;

	public List<MyUser> getUser_list() {
		return user_list;
	}

	public void setUser_list(List<MyUser> user_list) {
		this.user_list = user_list;
	}

}
