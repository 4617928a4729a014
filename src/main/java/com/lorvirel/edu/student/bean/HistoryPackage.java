package com.lorvirel.edu.student.bean;

import java.io.Serializable;

/**
 * 播放记录: the package and the video last played in it, with the video after it.
 */
public class HistoryPackage implements Serializable {
	/**
	 * Kept at 1 so Java serialization still reads stored entries; change it only when the field
	 * layout stops being compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String pid;
	public String pname;
	/** Starts with the stage's five-digit flag. */
	public String classid;
	public String classname;
	public String classkeyid;
	/** Index of the played video in the package's list. */
	public int musicvideoid;
	public String musicvideoname;
	/** 0 when no video is left after the played one. */
	public int nextmusicvideoid;
	public String nextmusicvideoname;
	public String poster;
	public String summary;

	public String getClassid() {
		return classid;
	}

	public int getMusicvideoid() {
		return musicvideoid;
	}

	public int getNextmusicvideoid() {
		return nextmusicvideoid;
	}

	public String getPoster() {
		return poster;
	}

	public String getSummary() {
		return summary;
	}
}
