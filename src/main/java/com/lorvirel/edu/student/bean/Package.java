package com.lorvirel.edu.student.bean;

/**
 * 课程包
 */
public class Package {
	public String pid;
	public String pname;
	/** "app" for an application, "movie" for videos. */
	public String mediaProperty;
	public String contentproviderName;
	public Application app;
	public String summary;
	/** Empty, "0" or "0.0" means free. */
	public String price;
	public String poster;

	public String getSummary() {
		return summary;
	}

	/**
	 * The raw text, which may be empty. Parsing it as a number fails on the free value "", so
	 * check for free first.
	 */
	public String getPrice() {
		return price;
	}

	public String getPoster() {
		return poster;
	}
}
