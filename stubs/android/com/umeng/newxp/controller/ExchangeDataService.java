/*
 * Stand-in for Umeng's ad exchange (com.umeng.newxp), an ad service that cannot be had here.
 * It keeps, per keyword, the names of the ads that it was given; none unless given.
 */
package com.umeng.newxp.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeDataService {

	private static final Map<String, List<String>> ADS = new HashMap<String, List<String>>();

	public boolean show_progress_wheel = true;

	private String keywords = "";

	/** Gives the ads listed under a keyword (the TV stand-in and the tests do this). */
	public static void putAds(String keyword, List<String> names) {
		ADS.put(keyword, new ArrayList<String>(names));
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public List<String> getAds() {
		List<String> ads = ADS.get(keywords);
		return ads == null ? new ArrayList<String>() : ads;
	}
}
