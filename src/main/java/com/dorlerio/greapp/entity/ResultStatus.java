/*
 * Serializable holder for a reply's outcome, filled by UserJsonParse.readStatus, which always sets
 * the error list, possibly empty.
 */
package com.dorlerio.greapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器返回的结果状态：status 1 为成功，0 为失败，失败时 errorList 里是错误码
 */
public class ResultStatus implements Serializable {
	private int status;
	private ArrayList<Integer> errorList;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<Integer> getErrorList() {
		return errorList;
	}
	public void setErrorList(ArrayList<Integer> errorList) {
		this.errorList = errorList;
	}
}
