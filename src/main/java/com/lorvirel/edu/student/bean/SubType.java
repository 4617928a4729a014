/*
 * Plain holder of one category: a string id, a numeric keyid and a name.
 */
package com.lorvirel.edu.student.bean;

/**
 * 学段下的分类
 */
public class SubType {
	public String id;
	public int keyid;
	public String name;

	public String getId() {
		return id;
	}

	public int getKeyid() {
		return keyid;
	}

	public String getName() {
		return name;
	}
}
