package com.lorvirel.edu.student.bean;

import java.util.List;

/**
 * One page of Package entries and the count of all of them.
 */
public class Packages {
	/**
	 * Total over all pages, so it can be larger than the size of info.
	 */
	public int count;
	public List<Package> info;

	public int getCount() {
		return count;
	}

	public List<Package> getInfo() {
		return info;
	}
}
