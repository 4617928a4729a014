/*
 * Starts an external payment activity for an order. startDoMyPay first posts huanId, orderNum and
 * cashAmt to the token endpoint on ConstantUtil.Url.HOST. Only when a non-empty token comes back
 * does it build an Intent that carries the order details, this app's package name and a small JSON
 * string, then start that activity.
 */
package com.lorvirel.edu.student.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**大麦支付util*/
public class DoMyPayUtil {

	public static final String DOMY_ACTION="com.hiveview.pay.cashpay";
	
	public static final String DOMY_CATEGORY="android.intent.category.DEFAULT";
	
	/**合作伙伴ID*/
	private static final String DOMY_PARTNERID="YOUR_PARTNER_ID";
	
	public static void startDoMyPay(final Context context, final String huanId, final String orderNum, final String payMode, final String cashAmt, final String productName){
		// These three values are sent to the server, so if any is missing nothing is requested.
		// productName and payMode are passed along without being checked.
		if(TextUtils.isEmpty(huanId) || TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(cashAmt)){
			return;
		}
		
		RequestParams params= new RequestParams();
		params.addBodyParameter("huanId", huanId);
		params.addBodyParameter("orderNum", orderNum);
		params.addBodyParameter("cashAmt", cashAmt);
		
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous, so the method returns before a token arrives. A failure is
		// only logged, and the caller is never told.
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.Url.HOST
				+ ConstantUtil.Url.GET_DOMY_TOKEN_URL, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.e("获取大麦支付TOKEN失败=="+msg);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> tokens) {
						LogUtils.i("大麦支付TOKEN已获取");
						// An empty response body means no token, and no Intent is sent.
						if(!TextUtils.isEmpty(tokens.result)){
							String appendAttrs = createAppendAttrJson(huanId, orderNum); 

							Intent intent=    new Intent();
							intent.setAction(DOMY_ACTION);
							intent.addCategory(DOMY_CATEGORY);

							intent.putExtra("cashAmt", cashAmt);
							intent.putExtra("productName", productName);
							intent.putExtra("chargingName", payMode);
							intent.putExtra("chargingDuration", -1);
							intent.putExtra("partnerId", DOMY_PARTNERID);
							intent.putExtra("packageName", getPackageName(context));
							intent.putExtra("appendAttr", appendAttrs);

							intent.putExtra("token",tokens.result);
							context.startActivity(intent);
						}
						
					}
				});
	}
	
	private static String getPackageName(Context context){
		PackageItemInfo mInfo = context.getApplicationInfo();
		LogUtils.i("本应用的包名="+mInfo.packageName);
		return mInfo.packageName;
	}
	
	/**
	 * @param huanId:用户huanId
	 * @param orderNum:用户下的订单号*/
	private static String createAppendAttrJson(String huanId, String orderNum){
		// Builds the JSON by plain concatenation. For example, huanId "u1" and orderNum "42" give
		// {"huanId" : "u1", "orderNum" : "42"}.
		String appendAttr = "{\"huanId\" : \""+huanId+"\", " +
				"\"orderNum\" : \""+orderNum+"\"}";
		LogUtils.i("appendAttr Json="+appendAttr);
		return appendAttr;
	}
}
