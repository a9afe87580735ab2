/*
 * Plain bean holding two strings, father and fatherContent, plus a list of ChildrenInfo; unlike
 * the other info classes it is not Serializable, so FileUtils.writeObject would throw
 * NotSerializableException if given one.
 */
package com.dorlerio.greapp.info;

import java.util.List;

public class PointItem {
	private String father;
	private String fatherContent;
	private List<ChildrenInfo> child;
	
	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}
	
	public String getFatherContent() {
		return fatherContent;
	}

	public void setFatherContent(String fatherContent) {
		this.fatherContent = fatherContent;
	}

	public List<ChildrenInfo> getChild() {
		return child;
	}

	public void setChild(List<ChildrenInfo> child) {
		this.child = child;
	}

}
