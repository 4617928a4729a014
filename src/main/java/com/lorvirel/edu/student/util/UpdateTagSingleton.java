/*
 * Builds the channel tag sent with purchase requests from the UMENG_CHANNEL meta-data value. It
 * caches the tag in a static field so later calls skip the lookup.
 */
package com.lorvirel.edu.student.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

/**
 * 获取渠道号，格式为：学生端标识_友盟渠道号（大写）
 */
@SuppressLint("DefaultLocale")
public class UpdateTagSingleton {

	private static String UPDATE_TAG; // 友盟渠道号
	private static final String TAG = UpdateTagSingleton.class.getSimpleName()+" ::: ";//打印Log的TAG
	
	private static String EDU_VERSIONS = "Ott_Student";//学生端标识
	/**
	 * 获取当前渠道号
	 */
	public static String getUPDATE_TAG(Context context) {
		String tag = "";
		// A cached tag that is blank after trimming is rebuilt rather than returned.
		if (!TextUtils.isEmpty(UPDATE_TAG)) {
			UPDATE_TAG = UPDATE_TAG.trim();
			if(!TextUtils.isEmpty(UPDATE_TAG)){
				LogUtils.i(TAG+"UPDATE_TAG=="+UPDATE_TAG);
				tag = UPDATE_TAG;
			}else{
				tag = setUPDATE_TAG(context);
			}
		}else{
			tag = setUPDATE_TAG(context);
		}
		return tag;
	}

	private static String setUPDATE_TAG(Context mContext) {
		Object channel = GlobalMethod.getMetaDataValue(mContext, "UMENG_CHANNEL");// 渠道号
		String tag = "";
		if (channel != null) {
			tag = channel.toString();
		} else {
			tag = "STANDARD";
		}
		// For example, a channel of "tv01" yields "OTT_STUDENT_TV01"; with no meta-data value the
		// result is "OTT_STUDENT_STANDARD".
		UPDATE_TAG = EDU_VERSIONS +"_"+tag ;
		UPDATE_TAG = UPDATE_TAG.toUpperCase();//大写
		LogUtils.i(TAG+"UPDATE_TAG=="+UPDATE_TAG);
		return UPDATE_TAG;
	}

	
	public static String getEDU_VERSIONS() {
		return EDU_VERSIONS;
	}
   
}
