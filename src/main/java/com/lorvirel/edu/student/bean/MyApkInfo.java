/*
 * Plain holder of the server's newest app version, read only through getters; versionCode is
 * numeric and the other three fields are strings.
 */
package com.lorvirel.edu.student.bean;

/**
 * 服务器上的最新版本
 */
public class MyApkInfo {
	public int versionCode;
	public String versionName;
	public String updteContent;
	public String cdnaddress;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdteContent() {
		return updteContent;
	}

	public String getCdnaddress() {
		return cdnaddress;
	}
}
