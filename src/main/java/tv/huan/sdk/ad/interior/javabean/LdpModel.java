/*
 * Mutable holder for a landing-page description: a URL, a view type, two app identifiers, and a
 * package name with an activity name. Every field is a String that starts null and has a plain
 * getter and setter.
 */
package tv.huan.sdk.ad.interior.javabean;

public class LdpModel {

	private String URL;
	private String ViewType;
	private String APPID;
	private String TBDAPPID;
	private String Package;
	private String Activity;

	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getViewType() {
		return ViewType;
	}
	public void setViewType(String viewType) {
		ViewType = viewType;
	}
	public String getAPPID() {
		return APPID;
	}
	public void setAPPID(String aPPID) {
		APPID = aPPID;
	}
	public String getTBDAPPID() {
		return TBDAPPID;
	}
	public void setTBDAPPID(String tBDAPPID) {
		TBDAPPID = tBDAPPID;
	}
	public String getPackage() {
		return Package;
	}
	/**
	 * The parameter is named package1 because package is a Java keyword.
	 */
	public void setPackage(String package1) {
		Package = package1;
	}
	public String getActivity() {
		return Activity;
	}
	public void setActivity(String activity) {
		Activity = activity;
	}
}
