/*
 * Enumerates ad slots, each bound to an identifier string that both toString and getADS_TYPE_ID
 * return.
 */
package tv.huan.sdk.ad.interior.javabean;

public enum AdType {

	TOP_ADS("HUAN-SDK-DBTLGGS-720"),
	BUTTON_ADS("HUAN-SDK-ANGG-720"),
	BACKGROUND_ADS("HUAN-SDK-BJGG-720"),
	BOTTOM_BANNER_ADS("HUAN-SDK-DBTLGGX-720"),
	VIDEO_ADS("shipinceshi01"),
	TEXT_LINK_ADS("HUAN-SDK-WZLGG"),
	IMGAE_BUFFER_ADS("HUAN-SDK-FMGG-720");

	/**
	 * There is one instance per constant for the whole process, so setADS_TYPE_ID changes what
	 * every later toString call returns.
	 */
	private String ADS_TYPE_ID;

	private AdType(String type) {
		this.ADS_TYPE_ID = type;
	}

	@Override
	public String toString() {
		return this.ADS_TYPE_ID;
	}

	public String getADS_TYPE_ID() {
		return ADS_TYPE_ID;
	}

	public void setADS_TYPE_ID(String aDS_TYPE_ID) {
		ADS_TYPE_ID = aDS_TYPE_ID;
	}

}
