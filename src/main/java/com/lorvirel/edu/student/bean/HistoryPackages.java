package com.lorvirel.edu.student.bean;

import java.util.List;

/**
 * One page of HistoryPackage entries and the count of all of them.
 */
public class HistoryPackages {
	/**
	 * Total over all pages, so it can be larger than the size of info.
	 */
	public int count;
	public List<HistoryPackage> info;

	public int getCount() {
		return count;
	}

	public List<HistoryPackage> getInfo() {
		return info;
	}
}
