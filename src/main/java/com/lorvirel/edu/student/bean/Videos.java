package com.lorvirel.edu.student.bean;

import java.util.List;

/**
 * One page of Video entries and the count of all of them.
 */
public class Videos {
	/**
	 * Total over all pages, so it can be larger than the size of info.
	 */
	public int count;
	public List<Video> info;

	public int getCount() {
		return count;
	}

	public List<Video> getInfo() {
		return info;
	}
}
