/*
 * Plain bean holding a test point's three optional text items, each left null until its setter is
 * called.
 */
package com.dorlerio.greapp.info;

/**
 * 考点的子项：例句（例）、近义词（近）、反义词（反），未给出的为 null。
 */
public class ChildrenInfo {
	private String example;
	private String child_j;
	private String child_f;

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getChild_j() {
		return child_j;
	}

	public void setChild_j(String child_j) {
		this.child_j = child_j;
	}

	public String getChild_f() {
		return child_f;
	}

	public void setChild_f(String child_f) {
		this.child_f = child_f;
	}
}
