/*
 * A SAX handler that builds one AdsInformation from an ad XML reply using element attributes only;
 * element text and end tags are ignored. startDocument must run first, because it creates the
 * object every reader writes into, and getAdsInformation is read once parsing ends. startElement
 * routes errors, error, ad, spot and content elements to one reader each. Numeric attributes pass
 * through toInteger, the content element's ldpType through toClickType, and its ldp through
 * toClickUrlModel.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ClickUrlModel;
import tv.huan.sdk.ad.interior.log.AdsLog;

public class AdsXMLHandler extends DefaultHandler {
	private AdsInformation mAdsInformation;

	@Override
	/** 当读到文档开始的时候，调用该方法  */
	public void startDocument() throws SAXException {
		super.startDocument();
		AdsLog.debugLog("startDocument");
		
		// A fresh object per document means a second parse with the same handler replaces the
		// earlier result instead of merging into it.
		mAdsInformation = new AdsInformation();
	}


	@Override
	/**  当读到开始标签的时候，调用该方法 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Matching uses localName, which SAX parsers fill in only when namespace processing is
		// enabled; the checks are separate ifs, but a name can match at most one of them.
		if (localName.equalsIgnoreCase("errors") == true) {
			readErrorsElement(attributes);
		}
		
		if (localName.equalsIgnoreCase("error") == true) {
			readErrorElement(attributes);
		}
		
		if (localName.equalsIgnoreCase("ad") == true) {
			readAdElement(attributes);
		}
		
		if (localName.equalsIgnoreCase("spot") == true) {
			readSpotElement(attributes);
		}
		
		if (localName.equalsIgnoreCase("content") == true) {
			readContentElement(attributes);
		}
	}
	

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}
	
	/**
	 * 获取 AdsInformation 对象
	 * @return  AdsInformation 对象
	 */
	public AdsInformation getAdsInformation(){
		return mAdsInformation;
	}
	
	
	/**
	 * read Errors of xml
	 * @param attributes
	 */
	private void readErrorsElement(Attributes attributes){
		if(attributes != null){
			// <errors type="false">
			String sType = attributes.getValue("type");
			// The error flag is false only when type is "false" in any letter case; any other
			// value, such as "true" or "yes", sets it true.
			mAdsInformation.setErrorType(!sType.equalsIgnoreCase("false"));
		}
	}
	
	
	/**
	 * read Error of xml
	 * @param attributes
	 */
	private void readErrorElement(Attributes attributes){
		if(attributes != null){
//			<error servertime="20130827130317" note="yes" />
			String sErrorNote = attributes.getValue("note");
			mAdsInformation.setErrorNote(sErrorNote);
			String sServerTime = attributes.getValue("servertime");
			mAdsInformation.setmServerTime(sServerTime);
		}
	}
	
	
	/**
	 * read ad of xml
	 * @param attributes
	 */
	private void readAdElement(Attributes attributes){
		if(attributes != null){
//			<ad pid="2" class= "14" width="640" height="360" showTime="3" interval="0">
			attributes.getValue("width");
			attributes.getValue("height");
			String sPid = attributes.getValue("pid");
			mAdsInformation.setSpotPid(sPid);
			String sClass = attributes.getValue("class");
			mAdsInformation.setAdsClass(sClass);
			String showTime = attributes.getValue("showTime");
			// showTime, interval and location become ints; a missing or non-numeric attribute
			// gives 0, e.g. showTime="3" gives 3 but showTime="3s" gives 0.
			mAdsInformation.setAdsShowTime(toInteger(showTime));
			String sInterval = attributes.getValue("interval");
			mAdsInformation.setmInterval(toInteger(sInterval));
			String sLocation = attributes.getValue("location");
			mAdsInformation.setmLocation(toInteger(sLocation));
		}
	}
	
	
	/**
	 * read spot of xml
	 * @param attributes
	 */
	private void readSpotElement(Attributes attributes){
		if(attributes != null){
//			<spot pvm="ac9fdb7a4bd28b2" pvtpm="af81336d7f7704db0">
			String pvm = attributes.getValue("pvm");
			mAdsInformation.setSpotPvm(pvm);
			String pvtpm = attributes.getValue("pvtpm");
			mAdsInformation.setSpotPvtpm(pvtpm);
		}
	}
	

	/**
	 * read content of xml
	 * @param attributes
	 */
	private void readContentElement(Attributes attributes){
		if(attributes != null){
//			<content  clickm="fbb3db6f5950ddfc" position="M" type="T" ldpType="P" ldp="http://www.baidu.com">Welcome to the Samsung demo,This is Version 1a</content>
			String sPosition = attributes.getValue("position");
			// Position "L" and any position other than "R" fill the same primary fields (length,
			// type, text or image path, click type, link, clickm); "R" fills only the secondary
			// image path and its clickm. For example, position="M" is handled exactly like "L".
			if(sPosition.equalsIgnoreCase("L")){
				String sLength = attributes.getValue("length");
				mAdsInformation.setAdsLength(toInteger(sLength));
				String sType = attributes.getValue("type");
				mAdsInformation.setAdsResourceType(sType);
				String sAdsPath = attributes.getValue("src");
				// Type "T" in any case stores src as the ad text; every other type stores it as
				// the image path, so each content element sets only one of the two.
				if(sType.equalsIgnoreCase("T")){		// text
					mAdsInformation.setAdsText(sAdsPath);
				} 
				else {									// image
					mAdsInformation.setAdsPath(sAdsPath);
				}
				sPosition = attributes.getValue("position");

				String ldpType = attributes.getValue("ldpType");
				mAdsInformation.setAdsClickType(toClickType(ldpType));
				String ldp = attributes.getValue("ldp");
				mAdsInformation.setAdsLink(toClickUrlModel(ldp));
				
				String clickm = attributes.getValue("clickm");
				mAdsInformation.setContentsClickm(clickm);
				
			}else if (sPosition.equalsIgnoreCase("R")) {
				String sAdsPath = attributes.getValue("src");
				mAdsInformation.setmAdsPath1(sAdsPath);
				
				String clickm = attributes.getValue("clickm");
				mAdsInformation.setmContentsClickm1(clickm);
			}else {
				String sLength = attributes.getValue("length");
				mAdsInformation.setAdsLength(toInteger(sLength));
				String sType = attributes.getValue("type");
				mAdsInformation.setAdsResourceType(sType);

				String sAdsPath = attributes.getValue("src");
				if(sType.equalsIgnoreCase("T")){		// text
					mAdsInformation.setAdsText(sAdsPath);
				} 
				else {									// image
					mAdsInformation.setAdsPath(sAdsPath);
				}
				sPosition = attributes.getValue("position");

				String ldpType = attributes.getValue("ldpType");
				mAdsInformation.setAdsClickType(toClickType(ldpType));
				String ldp = attributes.getValue("ldp");
				mAdsInformation.setAdsLink(toClickUrlModel(ldp));
				
				String clickm = attributes.getValue("clickm");
				mAdsInformation.setContentsClickm(clickm);
			}
		}
	}
	
	
	/**
	 * From string to numeric 
	 * @param sValue
	 * @return numeric
	 */
	private int toInteger(String sValue){
		// Integer.parseInt throws NumberFormatException for null, empty or non-decimal text, so
		// all of these are logged and mapped to 0, which callers cannot tell apart from a real 0.
		int nValue = 0;
		try {
			nValue = Integer.parseInt(sValue);
		} catch (NumberFormatException e) {
			AdsLog.errorLog("toInteger error");
			return 0;
		}
		
		
		return nValue;
	}
	
	
	/**
	 * Get AdClickType 枚举 ordinal
	 * @param sClickAction
	 * @return the ordinal of the matching AdClickType
	 */
	private int toClickType(String sClickAction){
		// Codes are case-insensitive, e.g. "p" maps to LAUNCH_BROWSER; unknown codes and null map
		// to NO_ACTION.
		if("P".equalsIgnoreCase(sClickAction)){
			// Ordinals are returned, so reordering the AdClickType constants changes the values
			// stored in AdsInformation.
			return AdManager.AdClickType.LAUNCH_BROWSER.ordinal();
		}else if ("D".equalsIgnoreCase(sClickAction)) {
			return AdManager.AdClickType.INSTALL_APPLICATION.ordinal();
		}else if ("B".equalsIgnoreCase(sClickAction)) {
			return AdManager.AdClickType.ENLARGE_IMGAE.ordinal();
		}else if ("S".equalsIgnoreCase(sClickAction)) {
			return AdManager.AdClickType.LAUNCH_APPLICATION.ordinal();
		}else if ("M".equalsIgnoreCase(sClickAction)) {
			return AdManager.AdClickType.PLAY_VIDEO.ordinal();
		}
		
		return AdManager.AdClickType.NO_ACTION.ordinal();
	}
	
	
	/**
	 * 将链接JSON串转化为ClickUrlModel
	 * @param json链接JSON串
	 * @return ClickUrlModel对象
	 */
	private ClickUrlModel toClickUrlModel(String json) {
		// Null or empty input returns null. Text that parses as JSON must supply URL, ViewType,
		// APPID, Package, Activity and either Icon or TBDAPPID. A missing key, like text that is
		// not JSON at all, falls to the catch, which wraps the whole string as the click URL; a
		// plain web address, for example, becomes a model with only clickUrl set.
		ClickUrlModel cm = null;
		if(json != null && !"".equals(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				cm = new ClickUrlModel();
				cm.setClickUrl(jsonObject.getString("URL"));
				cm.setViewType(jsonObject.getString("ViewType"));
				cm.setAppid(jsonObject.getString("APPID"));
				// The test looks for "Icon" anywhere in the raw text rather than for the key, so
				// that word inside some other value also selects this branch; if the key is then
				// absent, getString throws and the catch applies.
				if(json.contains("Icon")) {
					cm.setIcon(jsonObject.getString("Icon"));
				} else {
					cm.setIcon(jsonObject.getString("TBDAPPID"));
				}
				cm.setPackagename(jsonObject.getString("Package"));
				cm.setActivitymain(jsonObject.getString("Activity"));
			} catch (JSONException e) {
				Log.e("JSONException", e.getMessage() + "");
				//非JSON格式时直接将其作为点击链接封装
				cm = new ClickUrlModel();
				cm.setClickUrl(json);
			}
		}
		return cm;
	}
}
