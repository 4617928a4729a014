/*
 * Carries one cached response: the request URL, the JSON text returned for it, and an update time.
 * HistoryJsonProvider maps these three fields to table columns and back.
 */
package com.lorvirel.edu.student.bean;

/**
 * 历史JSON数据
 */
public class HistoryJson {
	private String requestUrl;
	private String resultJson;
	private long updateTime;

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getResultJson() {
		return resultJson;
	}

	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
