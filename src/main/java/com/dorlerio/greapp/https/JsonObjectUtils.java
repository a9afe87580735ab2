/*
 * Turns a JSON array string into a list of PointItem, one per element, in two layouts. One layout
 * holds only father and fatherContent, and the other also parses a children array into
 * ChildrenInfo objects. Element i (counted from zero) must be an object holding the key "item" +
 * (i + 1). On a JSONException the stack trace is printed and the items parsed so far are returned,
 * so callers may get a partial or empty list instead of an error.
 */
package com.dorlerio.greapp.https;

import com.dorlerio.greapp.info.ChildrenInfo;
import com.dorlerio.greapp.info.PointItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {

	/***************************************************************************
	 * 解析只含 father 和 fatherContent 的条目
	 * 
	 * 
	 **************************************************************************/
	public static List<PointItem> getMyObject(String str) {
		List<PointItem> mylist_item = new ArrayList<PointItem>();
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONArray(str);
			JSONObject jsonObj;
			for (int i = 0; i < jsonObjs.length(); i++) {
				PointItem p = new PointItem();
				// For example, element 0 must look like {"item1":{...}}. An element that is not an
				// object throws ClassCastException, which is not caught here.
				jsonObj = ((JSONObject) jsonObjs.opt(i)).getJSONObject("item" + (i + 1));
				// A missing key throws JSONException, which stops the loop and keeps only the
				// earlier items.
				String father = jsonObj.getString("father");
				String fatherContent = jsonObj.getString("fatherContent");
				p.setFather(father);
				p.setFatherContent(fatherContent);
				mylist_item.add(p);
			}
			return mylist_item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mylist_item;
	}
	/***************************************************************************
	 * 解析含 children 列表的条目
	 * 
	 * 
	 **************************************************************************/
	public static List<PointItem> getMyObject_big3k(String str) {
		List<PointItem> mylist_item = new ArrayList<PointItem>();
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONArray(str);
			JSONObject jsonObj;
			for (int i = 0; i < jsonObjs.length(); i++) {
				PointItem p = new PointItem();
				jsonObj = ((JSONObject) jsonObjs.opt(i)).getJSONObject("item" + (i + 1));
				String father = jsonObj.getString("father");
				String fatherContent = jsonObj.getString("fatherContent");
				// getString accepts a nested array or a string holding array text, and either form
				// is parsed again as a JSONArray.
				String children = jsonObj.getString("children");
				JSONArray jsonObjs1 = new JSONArray(children);
				List<ChildrenInfo> clist = new ArrayList<ChildrenInfo>();
				for (int j = 0; j < jsonObjs1.length(); j++) {
					ChildrenInfo child = new ChildrenInfo();
					// A child object is always added to the list, even when none of the three keys
					// below is present.
					JSONObject jsonObj1 = (JSONObject) jsonObjs1.opt(j);
					// Each of the three keys is optional. A field stays unset when the object
					// has no such key.
					if (jsonObj1.has("\u4f8b")) {
						String example = jsonObj1.getString("\u4f8b");
						child.setExample(example);
					}
					if (jsonObj1.has("\u8fd1")) {
						String child_j = jsonObj1.getString("\u8fd1");
						child.setChild_j(child_j);
					}
					if (jsonObj1.has("\u53cd")) {
						String child_f = jsonObj1.getString("\u53cd");
						child.setChild_f(child_f);
					}
					clist.add(child);
				}
				p.setChild(clist);
				p.setFather(father);
				p.setFatherContent(fatherContent);
				mylist_item.add(p);
			}
			return mylist_item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mylist_item;
	}
}
