/*
 * Word record with public fields and getters, plus Parcelable support. writeToParcel writes the
 * sixteen strings and then the int user id, and CREATOR reads them back in exactly that order
 * through the constructor, so the parcel layout is fixed by field order.
 */
package com.dorlerio.greapp.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单词信息：一行 wordlist 或 gre_collect。DBManager 直接读写公有字段；在界面之间以 Parcelable 传递。
 */
public class WordListInfo implements Parcelable {

	public String id;
	public String content;
	public String simple;
	public String complet;
	public String fast;
	public String list;
	public String unit;
	public String order;
	public String model;
	public String phonetic;
	public String chinese;
	public String english;
	public String date;
	public String collect;
	public String isknow;
	public String yinid;
	/**
	 * The only non-string field: it is written with writeInt and must be read with readInt, last.
	 */
	public int userid;

	/**
	 * This parameter order is the parcel order that createFromParcel relies on; reordering the
	 * parameters without changing writeToParcel would shift every value into the wrong field.
	 */
	public WordListInfo(String id, String content, String simple, String complet, String fast, String list,
			String unit, String order, String model, String phonetic, String chinese, String english, String date,
			String collect, String isknow, String yinid, int userid) {
		this.id = id;
		this.content = content;
		this.simple = simple;
		this.complet = complet;
		this.fast = fast;
		this.list = list;
		this.unit = unit;
		this.order = order;
		this.model = model;
		this.phonetic = phonetic;
		this.chinese = chinese;
		this.english = english;
		this.date = date;
		this.collect = collect;
		this.isknow = isknow;
		this.yinid = yinid;
		this.userid = userid;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getSimple() {
		return simple;
	}

	public String getComplet() {
		return complet;
	}

	public String getFast() {
		return fast;
	}

	public String getList() {
		return list;
	}

	public String getUnit() {
		return unit;
	}

	public String getOrder() {
		return order;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public String getChinese() {
		return chinese;
	}

	public String getEnglish() {
		return english;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getIsknow() {
		return isknow;
	}

	public void setIsknow(String isknow) {
		this.isknow = isknow;
	}

	public String getYinid() {
		return yinid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	@Override
	public int describeContents() {
		// Zero because the parcel carries only strings and an int, and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it at the matching position in
		// createFromParcel; a mismatch misaligns every later field.
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(simple);
		dest.writeString(complet);
		dest.writeString(fast);
		dest.writeString(list);
		dest.writeString(unit);
		dest.writeString(order);
		dest.writeString(model);
		dest.writeString(phonetic);
		dest.writeString(chinese);
		dest.writeString(english);
		dest.writeString(date);
		dest.writeString(collect);
		dest.writeString(isknow);
		dest.writeString(yinid);
		dest.writeInt(userid);
	}

	public static final Parcelable.Creator<WordListInfo> CREATOR = new Parcelable.Creator<WordListInfo>() {
		@Override
		public WordListInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads consume the parcel in the
			// same sequence writeToParcel produced: the first readString is id and the final
			// readInt is userid.
			return new WordListInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
		}

		@Override
		public WordListInfo[] newArray(int size) {
			return new WordListInfo[size];
		}
	};
}
