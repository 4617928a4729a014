/*
 * Turns a JSON ad response string into an AdsInformation that wraps one AdLunModel, whose content
 * list holds one ContentModel per entry of data.content, each with an LdpModel of landing-page
 * fields. getInfor reads every field with org.json's throwing getters, so a missing key anywhere,
 * including inside a single content entry, makes the whole call return null rather than a partial
 * result.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.sdk.ad.interior.javabean.AdLunModel;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ContentModel;
import tv.huan.sdk.ad.interior.javabean.LdpModel;

public class AdJson {


	public static AdsInformation getInfor(String str) {
		// Null or empty input returns null without logging or parsing.
		if (str == null || "".equals(str)) {
			return null;
		}

		Log.e("mine", "str value is " + str);

		AdsInformation adsInformation = new AdsInformation();
		AdLunModel adLunModel = new AdLunModel();
		ArrayList<ContentModel> arrContent = new ArrayList<ContentModel>();
		try {

			JSONObject jsonObject = new JSONObject(str);
			JSONObject response = jsonObject.getJSONObject("response");
			// Only a result that equals the string "200" is parsed further; any other value
			// returns null, so callers cannot tell a non-200 reply from malformed JSON.
			if (response.get("result").equals("200")) {

				JSONObject JSONdata = response.getJSONObject("data");

				Log.e("mine", "jsonObject is " + jsonObject.toString());

				adLunModel.setStrclass(JSONdata.getString("class"));
				adLunModel.setWidth(JSONdata.getString("width"));
				adLunModel.setHeight(JSONdata.getString("height"));
				adLunModel.setPid(JSONdata.getString("pid"));
				adLunModel.setInterval(JSONdata.getString("interval"));
				adLunModel.setShowTime(JSONdata.getString("showTime"));
				adLunModel.setLocation(JSONdata.getString("location"));

				JSONArray content = JSONdata.getJSONArray("content");

				for (int j = 0; j < content.length(); j++) {

					JSONObject jsonobj = content.getJSONObject(j);
					Log.e("mine", "jsonobj is  " + jsonobj.toString());
					String strsrc = jsonobj.getString("src");

					ContentModel contentModel = new ContentModel();
					contentModel.setSrc(strsrc);
					contentModel.setClickm(jsonobj.getString("clickm"));

					JSONObject jsonLdp = jsonobj.getJSONObject("ldp");
					LdpModel ldp = new LdpModel();
					ldp.setActivity(jsonLdp.getString("Activity"));
					ldp.setPackage(jsonLdp.getString("Package"));
					ldp.setTBDAPPID(jsonLdp.getString("TBDAPPID"));
					ldp.setAPPID(jsonLdp.getString("APPID"));
					ldp.setViewType(jsonLdp.getString("ViewType"));
					ldp.setURL(jsonLdp.getString("URL"));
					contentModel.setLdp(ldp);

					contentModel.setLdpType(jsonobj.getString("ldptype"));
					contentModel.setLength(jsonobj.getString("length"));
					contentModel.setPosition(jsonobj.getString("position"));
					contentModel.setPvm(jsonobj.getString("pvm"));
					contentModel.setPvtpm(jsonobj.getString("pvtpm"));
					contentModel.setType(jsonobj.getString("type"));
					arrContent.add(contentModel);
				}
				// An empty content array leaves the AdLunModel's content unset instead of storing
				// an empty list.
				if (arrContent.size() > 0) {
					adLunModel.setContent(arrContent);
				}
				adsInformation.setAdLunModel(adLunModel);

			} else {
				return null;
			}
		} catch (JSONException e) {
			// Any JSONException discards the partly filled objects and returns null.
			e.printStackTrace();
			return null;
		}
		return adsInformation;
	}
}
