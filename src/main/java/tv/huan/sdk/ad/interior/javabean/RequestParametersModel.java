/*
 * Mutable holder for the parameters of an ad request: an Integer ao, the AdType slot, two content
 * strings and an app string.
 */
package tv.huan.sdk.ad.interior.javabean;

public class RequestParametersModel {

	/**
	 * The defaults 1, "img" and "video" never survive construction. The only constructor assigns
	 * every field, so passing null stores null and does not fall back to a default.
	 */
	private Integer ao = 1;
	private AdType adtype = null;
	private String onecontent = "img";
	private String twocontent = "video";
	private String app = null;
	
	/**
	 * 广告请求参数设置
	 * @param ao
	 * @param adtype AdType.values()
	 * @param onecontent
	 * @param twocontent
	 * @param app
	 */
	public RequestParametersModel(Integer ao, AdType adtype,
			String onecontent, String twocontent, String app) {
		this.ao = ao;
		this.adtype = adtype;
		this.onecontent = onecontent;
		this.twocontent = twocontent;
		this.app = app;
	}

	
	public String getApp() {
		return app;
	}


	public void setApp(String app) {
		this.app = app;
	}


	/**
	 * Returns the enum constant itself; its toString gives the slot identifier string.
	 */
	public AdType getAdtype() {
		return adtype;
	}

	public void setAdtype(AdType adtype) {
		this.adtype = adtype;
	}

	public Integer getAo() {
		return ao;
	}

	public void setAo(Integer ao) {
		this.ao = ao;
	}

	public String getOnecontent() {
		return onecontent;
	}

	public void setOnecontent(String onecontent) {
		this.onecontent = onecontent;
	}

	public String getTwocontent() {
		return twocontent;
	}

	public void setTwocontent(String twocontent) {
		this.twocontent = twocontent;
	}

}
