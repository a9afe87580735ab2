package com.dorlerio.greapp.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	/**
	 * True when every space-separated token of str occurs somewhere in str1, matched as a
	 * substring. For example, "a b" against "bca" is true.
	 */
	public static boolean compareString(String str, String str1) {
		String strs[] = str.split(" ");
		int k = 0;
		for (int i = 0; i < strs.length; i++) {
			if (str1.contains(strs[i])) {
				k++;
			}
		}
		return k == strs.length ? true : false;
	}
	/**
	 * 
	 * @Title: subStringByTag          
	 * @Description: split the String by tag and deposit them into listString
	 *               subString like this: /1/2/3 ,the first char is tag
	 * @param: @param string
	 * @param: @param stringTag
	 * @param: @return        
	 * @return: List<String>          
	 * @throws
	 */
	public static List<String> subStringByTag(String string, String stringTag) {
		List<String> subList = new ArrayList<String>();
		// Null or empty input gives an empty list. Otherwise the first character is dropped before
		// a regex split, so "/1/2/3" with "/" gives [1, 2, 3].
		if (!"".equals(string) && string != null) {
			String[] strings = string.substring(1).split(stringTag);
			for (int i = 0; i < strings.length; i++) {
				subList.add(strings[i]);
			}

			return subList;
		} else {
			return subList;
		}

	}
	/**
	 * 
	 * @Title: checkStringPosition          
	 * @Description: 
	 * 				define the start position is length-30 and search charSet from it to front
	 * @param: @param checkString
	 * @param: @return        
	 * @return: int          
	 * @throws
	 */
	public static int checkStringPosition(String checkString) {
		int position = 0;
		// Strings under 100 characters are kept whole.
		if (checkString.length() < 100) {
			position = checkString.length();
			return position;
		} else {

			if (checkString.endsWith(",") || checkString.endsWith("。") || checkString.endsWith("?")
					|| checkString.endsWith("!")) {
				position = checkString.length();
				return position;
			}
			// Searches backward from 30 characters before the end. For length 120, only positions
			// up to 90 count. 。 wins over ?, which wins over the comma, and a match at index 0 is
			// ignored.
			int posComma = checkString.lastIndexOf(",", checkString.length() - 30);
			int posPoint = checkString.lastIndexOf("。", checkString.length() - 30);
			int posQuestion = checkString.lastIndexOf("?", checkString.length() - 30);

			if (posPoint > 0) {
				return posPoint;
			} else if (posPoint == -1 && posQuestion > 0) {
				return posQuestion;
			} else if (posPoint == -1 && posQuestion == -1 && posComma > 0) {
				return posComma;
			} else {
				return checkString.length();
			}
		}
	}

	/**
	 * @Title: getquestionType
	 * @Description: 对不同的题型进行判断，返回TextView的值
	 * @param @param strFlag
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getquestionType(String strFlag) {
		String textKey;
		// Codes not listed fall back to the same label as the first group.
		if (strFlag.equals("12010101") || strFlag.equals("12039101")) {
			textKey = "单选题";
		} else if (strFlag.equals("12010102") || strFlag.equals("12039102") || strFlag.equals("12021101")) {
			textKey = "多选题";
		} else if (strFlag.equals("12039103") || strFlag.equals("12021201")) {
			textKey = "不定项";
		} else {
			textKey = "单选题";
		}
		return textKey;
	}

	/**
	 * @Title: getConString
	 * @Description: 对url进行进一步的处理
	 * @param @param str
	 * @param @param conStr
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getConString(String str, String conStr) {
		String conString = "";
		// Returns the text after "=" in the first parameter starting at conStr, or "" if conStr is
		// absent. For example, "a=1&b=2" with "b" gives "2". An empty value such as "b=" throws
		// ArrayIndexOutOfBoundsException, because split drops trailing empty strings.
		if (str.contains(conStr)) {
			int start = str.indexOf(conStr);
			int end = str.indexOf("&", start + 1);
			// 最后一个参数后面没有"&"
			if (end == -1) {
				end = str.length();
			}
			conString = str.substring(start, end);
			conString = conString.contains("=") ? (conString.split("="))[1] : "";
		}
		return conString;
	}
}
