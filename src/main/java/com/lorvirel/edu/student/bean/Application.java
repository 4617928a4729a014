/*
 * Holds one application's catalogue record as a serializable bean. It covers version, identity,
 * developer, category, rating, price difference, checksum, package details, download link and
 * images, each in a private field behind a plain getter and setter. No setter checks or converts
 * its input. So values that look numeric, such as download count, size and version code, stay as
 * whatever strings the caller passes. Only level and charge are primitives: unset, they read 0 and
 * 0.0, while every other unset field reads null.
 */
package com.lorvirel.edu.student.bean;

import java.io.Serializable;

public class Application implements Serializable{
    /**
     * Fixed explicitly so that adding or removing fields later still lets previously serialized
     * instances load. Fields absent from an older stream come back with their default values.
     */
    private static final long serialVersionUID = -8589843896268340572L;
	private String ver;					   //	双方协商的数据接口版本号	string	
	private String title;				   //	应用程序名称	string	
	private String appid;                     //应用程序id	string
	private String devname;			       //	开发者	string
	private String apptype;                   //	应用程序类型	string
	private String category;			   //	分类标识	string
	private int level;					   //	评分
	/**
	 * The only floating-point field, so a charge set as 0.1 reads back as the nearest binary
	 * double rather than an exact decimal.
	 */
	private double charge;                    //差价 
	private String attribute;			   //	属性	string
	private String md5;					   //	md5校验码	string
	private String size;				   //	大小	string
	
	/**
	 * Kept as text, so a string comparison would put "9" after "10"; parse it before ordering
	 * records by count.
	 */
	private String downloadcnt;			   //	下载次数	string	
	private String onlinetime;			   //	上线日期	string	
	
	
	private String apkpkgname;			   //	应用程序包名	string
	private String apkvername;			   //	应用程序版本	string
	private String apkvercode;			   //	应用程序版本号	string
	private String mainactivity;	       //	包括包名的主Activity名称	string

	private String appurl;               //应用下载路径
	private String poster;               //	海报信息	string  应用横幅
	private String versionlog;           //	版本说明	string
	private String icon;                 //	图标信息	string
	private String midicon;              //	中图标	string
	private String apppic;               //	应用图片	string
	private String upgradetype;          //	升级类型	string
	private String operatetype;          //	操作类型	string
	private String description;          //描述信息
    private String collecttime;		      //排行下载时间
	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDevname() {
		return devname;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDownloadcnt() {
		return downloadcnt;
	}

	public void setDownloadcnt(String downloadcnt) {
		this.downloadcnt = downloadcnt;
	}

	public String getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Accepts any int; nothing here limits the rating to a range.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Works even though resratio is declared at the bottom of the class, because Java resolves
	 * instance fields regardless of where they are declared.
	 */
	public String getResratio() {
		return resratio;
	}

	public void setResratio(String resratio) {
		this.resratio = resratio;
	}

	public String getApkpkgname() {
		return apkpkgname;
	}

	public void setApkpkgname(String apkpkgname) {
		this.apkpkgname = apkpkgname;
	}

	public String getApkvername() {
		return apkvername;
	}

	public void setApkvername(String apkvername) {
		this.apkvername = apkvername;
	}

	public String getApkvercode() {
		return apkvercode;
	}

	public void setApkvercode(String apkvercode) {
		this.apkvercode = apkvercode;
	}

	public String getMainactivity() {
		return mainactivity;
	}

	public void setMainactivity(String mainactivity) {
		this.mainactivity = mainactivity;
	}

	public String getVersionlog() {
		return versionlog;
	}

	public void setVersionlog(String versionlog) {
		this.versionlog = versionlog;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMidicon() {
		return midicon;
	}

	public void setMidicon(String midicon) {
		this.midicon = midicon;
	}

	public String getApppic() {
		return apppic;
	}

	public void setApppic(String apppic) {
		this.apppic = apppic;
	}

	public String getUpgradetype() {
		return upgradetype;
	}

	public void setUpgradetype(String upgradetype) {
		this.upgradetype = upgradetype;
	}

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
    
    
	/**
	 * Setter and getter for collecttime appear in reverse order to the others; both touch only
	 * that field.
	 */
	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}
	
	public String getCollecttime() {
		return collecttime;
	}
	
	public void setCharge(double charge) {
		this.charge = charge;
	}
	
	public double getCharge() {
		return charge;
	}

	/**
	 * An ordinary instance field despite its position after the methods, so it is serialized along
	 * with the rest.
	 */
	private String resratio; // 资源评分
	

    
}
