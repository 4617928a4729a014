/*
 * Plain holder of one programme video, read only through getters: its numeric mid, name and
 * poster, plus two kinds of playback address, of which playType picks one.
 */
package com.lorvirel.edu.student.bean;

/**
 * 节目视频
 */
public class Video {
	public int mid;
	public String name;
	/** "CDN" plays cdnAddress, anything else plays tpsId + format. */
	public String playType;
	public String cdnAddress;
	public String tpsId;
	public String format;
	public String poster;

	public int getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public String getPlayType() {
		return playType;
	}

	public String getCdnAddress() {
		return cdnAddress;
	}

	public String getTpsId() {
		return tpsId;
	}

	public String getFormat() {
		return format;
	}

	public String getPoster() {
		return poster;
	}
}
