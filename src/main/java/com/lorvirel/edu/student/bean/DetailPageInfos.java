/*
 * Groups what a detail page needs: one main Package, a list of related same-name Package entries,
 * and two text values, enshrine and deal. The fields are public, so direct access and the
 * accessors share the same storage.
 */
package com.lorvirel.edu.student.bean;

import java.util.List;

public class DetailPageInfos {
	public String enshrine;
	public String deal;
	public Package packageInfo;
	public List<Package> boundPackageInfo;//同名产品
	
	
	public String getEnshrine() {
		return enshrine;
	}
	public void setEnshrine(String enshrine) {
		this.enshrine = enshrine;
	}
	public String getDeal() {
		return deal;
	}
	public void setDeal(String deal) {
		this.deal = deal;
	}
	public Package getPackageInfo() {
		return packageInfo;
	}
	public void setPackageInfo(Package packageInfo) {
		this.packageInfo = packageInfo;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show up here;
	 * it is null until set.
	 */
	public List<Package> getBoundPackageInfo() {
		return boundPackageInfo;
	}
	public void setBoundPackageInfo(List<Package> boundPackageInfo) {
		this.boundPackageInfo = boundPackageInfo;
	}
	
	
}
