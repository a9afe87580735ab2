/*
 * Serializable wrapper for a list of WordListInfo items; the constructor and the setter keep the
 * passed list itself, so later changes the caller makes to it show through here.
 */
package com.dorlerio.greapp.info;

import java.io.Serializable;
import java.util.List;

public class CollectInfo implements Serializable {

	private List<WordListInfo> collect;

	public CollectInfo(List<WordListInfo> wordList) {
		this.collect = wordList;
	}

	public List<WordListInfo> getCollect() {
		return collect;
	}

	public void setCollect(List<WordListInfo> collect) {
		this.collect = collect;
	}

}
