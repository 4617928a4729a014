/*
 * Mutable holder for one ad content item: its source, type, position, landing-page type and
 * length, three further strings named clickm, pvm and pvtpm, and a nested LdpModel. Every field
 * starts null and is only changed through its setter.
 */
package tv.huan.sdk.ad.interior.javabean;

public class ContentModel {
	private String src;
	private String type;
	private String position;
	private String ldpType;
	/**
	 * The length is kept as text, so any numeric use needs the caller to parse it first.
	 */
	private String length;
	private String clickm;
	private String pvm;
	private String pvtpm;

	private LdpModel ldp;

	public void setLdp(LdpModel ldp){
		this.ldp=ldp;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLdpType() {
		return ldpType;
	}

	public void setLdpType(String ldpType) {
		this.ldpType = ldpType;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getClickm() {
		return clickm;
	}

	public void setClickm(String clickm) {
		this.clickm = clickm;
	}

	public String getPvm() {
		return pvm;
	}

	public void setPvm(String pvm) {
		this.pvm = pvm;
	}

	public String getPvtpm() {
		return pvtpm;
	}

	public void setPvtpm(String pvtpm) {
		this.pvtpm = pvtpm;
	}

}
