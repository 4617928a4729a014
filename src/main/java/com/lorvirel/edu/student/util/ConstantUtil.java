/*
 * Holds app-wide settings as mutable statics: feature flags, server hosts and endpoint paths,
 * request parameter names, and two parallel lists that updateHuanUCURL uses to rebuild the
 * endpoints on HuanEduUC.UcUrl from a new base address. Most fields are not final, so other code
 * can reassign them at runtime. Fields that are built from other fields take their value once,
 * when the class initializes, and do not follow later changes to the fields they were built from.
 */
package com.lorvirel.edu.student.util;

import com.lorvirel.edu.uc.HuanEduUC;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class ConstantUtil {
	
	/**是否停止购买,false-> 用于升级当前版本*/
	public static boolean IS_STOP_PAY = false;
	/**是否检测升级,true-> 检测升级, 用于升级当前版本*/
	public static boolean IS_CHECK_UPDATE = true;
	
	/**是否停止U盟的APP广告*/
	public static boolean IS_STOP_UMENG_APP_DOWNLOAD = true;
	
	/**
	 * HOST below reads this flag only once, during class initialization, so changing it afterwards
	 * leaves HOST as it was.
	 */
	private static boolean IS_TEST_ADDRESS = false;
	/**
	 * Paths starting with a slash are meant to be appended to HOST. DoMyPayUtil, for example,
	 * posts to HOST + GET_DOMY_TOKEN_URL.
	 */
	public static class Url{
		/** 教育接口*/
		public static String HOST = IS_TEST_ADDRESS ? "http://192.168.80.86:8380" : "http://edu-api.example/interface2";
		/** video play host TPS*/
		public static String VIDEO_PLAY_HOST_TPS = "http://203.0.113.10:9906/";
		/** video play host*/
		public static String VIDEO_PLAY_HOST__CDN= "http://media-cdn.example/ts/";
		/** 根据父节点获取信息*/
		public static String QUERY_CLASS_INFO_BY_PARENTID = "/student_queryClassInfoByParentId.ws";
		/**列表页轮播图*/
		public static String GET_RECOMMEND_CHANNEL = "/student_queryClassChannelInfoByRecommend.ws";
		/**根据父节点获取课程信息(包括listype及classType、包集PID信息)*/
		public static String QUERY_PACKAGE_INFO_BY_CLASSID = "/student_queryPackageInfoByClassId.ws";
		/** 根据PID查询课程包集信息*/
		public static String QUERY_PACKAGE_DETAILS_BY_PID = "/student_queryPackageDetailsByPid.ws";
		/** 根据PID查询课程包集视频播放地址信息*/
		public static String QUERY_VIDEO_LIST_BY_PID = "/student_queryBoundDetailsByPid.ws";
		/** 保存播放记录*/
		public static String SAVE_PLAY_HISTORY = "/student_savePlayHistory.ws";
		/** 查询播放记录*/
		public static String QUERY_PLAY_HISTORY = "/student_queryPlayHistory.ws";
		/**查询频道信息*/
		public static String QUERY_CLASS_CHANNEL_INFO ="/student_queryClassChannelInfoLists.ws";
		
		/**保存订单*/
		public static String SAVE_ORDER ="/student_saveOrder.ws";
		
		/**查询升级*/
		public static String CHECK_APK_UPDATE ="/apkInfo_listInfo.ws"; 
		/**根据MAC登录*/
		public static String USER_LOGINBYMAC ="/user_logInByMac.ws"; 
		/**支付通知*/
		public static String PAY_NOTICES_URL = "/wxp_HuanPay.ws";
		/**获取大麦支付TOKEN*/
		public static String GET_DOMY_TOKEN_URL = "/wxp_getToken.ws?";
		/**请求二维码*/
		public static String QR_URL ="/wxp_initHuanQRcode.ws?";
		/*请求二维码状态*/
		public static String QR_STATES_URL = "/wxp_queryHuanQRorder.ws?";
		
		/** 大麦接口服务地址*/
		public static String DOMY_ROOT = "http://pay-partner.example/eduInterface";
		
		/**
		 * The concatenation runs once at class initialization, so reassigning DOMY_ROOT later does
		 * not change DOMY_HOST.
		 */
		public static String DOMY_HOST = DOMY_ROOT + "/";
		public static String DOMY_VIDEO_HOST_CDN= "http://video-cdn.example";//DOMY视频影片源地址
	}
	
	/**
	 * 接口参数
	 * */
	public static class Param{
		public static class Key{
			public static final String VERSION_NAME	= "version";
			public static final String CHANNEL  = "channel";
			public static final String CLIENTCODE = "clientCode";
			public static final String ENTITY_NAME = "entityName";
			public static final String ENTITY_ID = "entityId";
			public static final String PRICE = "price";
			public static final String BUYTYPE_KEY = "buyType";
			public static final String ORDERNUM = "orderNum";
			public static final String PAYMODE = "paymode";
			public static String  PAGE_SIZE = "pageSize";
			public static String CLASS_ID = "classId";
			public static String PAGE_NO = "pageNo";
			public static String HUAN_ID ="huanId";
			public static String PID = "pid";
			public static String MEDIA_PROPERTY= "mediaProperty";
			public static String PARENT_ID="parentId";
			public static String CLASS_KEY_ID = "classkeyid";
			public static String CLASS_NAME = "classname";
			public static String PNAME = "pname";
			public static String MUSIC_VIDEO_ID = "musicvideoid";
			public static String MUSIC_VIDEO_NAME = "musicvideoname";
			public static String NEXT_MUSIC_VIDEO_ID = "nextmusicvideoid";
			public static String NEXT_MUSIC_VIDEO_NAME = "nextmusicvideoname";
			
			
			/**
			 * In this class these seven entries serve as identifiers in huanUserList, and each
			 * value equals its own field name, which is what updateHuanUCURL matches against.
			 */
			public static String USER_SAVE_NOTES = "USER_SAVE_NOTES";
			public static String USER_REGISTER_EDUID = "USER_REGISTER_EDUID";
			public static String USER_LOGIN = "USER_LOGIN";
			public static String USER_2QR_LOGIN = "USER_2QR_LOGIN";
			public static String USER_2QR_REGISTER = "USER_2QR_REGISTER";
			public static String USER_2QR_GET_RESULT = "USER_2QR_GET_RESULT";
			public static String USER_GET_EDUID_BY_MAC = "USER_GET_EDUID_BY_MAC";
		}
		
		public static class Value{
			/**商品购买类型为课程*/
			public static final String BUYTYEP_CLASS = "class";
			/**客户端标识*/
			public static final String CLIENTCODE_STUDENT  = "student";
			/**多媒体类型为程序*/
			public static final String MEDIA_PROPERTY_APP = "app";
			/**多媒体类型为视频*/
			public static final String MEDIA_PROPERTY_MOVIE = "movie";
			
			/**
			 * These values are relative suffixes with no leading slash. updateHuanUCURL appends
			 * them directly to the base it is given.
			 */
			public static String USER_SAVE_NOTES = "user_saveNotes.ws";
			public static String USER_REGISTER_EDUID = "user_registerEduId.ws";
			public static String USER_LOGIN = "user_logIn.ws";
			public static String USER_2QR_LOGIN = "jsp/eduLogin.jsp";
			public static String USER_2QR_REGISTER = "jsp/eduRegister.jsp";
			public static String USER_2QR_GET_RESULT = "user_getPhoneLoginResult.ws";
			public static String USER_GET_EDUID_BY_MAC = "user_logInByMac.ws";
		}
		
	}
	
	/**
	 * Index i of huanUserList pairs with index i of huanUCSuiffx_list. The static block fills both
	 * lists in the same order, so any entry added, removed or reordered must change both lists
	 * alike.
	 */
	public static ArrayList<String> huanUserList = new ArrayList<String>();
	public static ArrayList<String> huanUCSuiffx_list = new ArrayList<String>();
	
	static {
		huanUserList.add(Param.Key.USER_SAVE_NOTES);
		huanUserList.add(Param.Key.USER_REGISTER_EDUID);
		huanUserList.add(Param.Key.USER_LOGIN);
		huanUserList.add(Param.Key.USER_2QR_LOGIN);
		huanUserList.add(Param.Key.USER_2QR_REGISTER);
		huanUserList.add(Param.Key.USER_2QR_GET_RESULT);
		huanUserList.add(Param.Key.USER_GET_EDUID_BY_MAC);
		
		huanUCSuiffx_list.add(Param.Value.USER_SAVE_NOTES);
		huanUCSuiffx_list.add(Param.Value.USER_REGISTER_EDUID);
		huanUCSuiffx_list.add(Param.Value.USER_LOGIN);
		huanUCSuiffx_list.add(Param.Value.USER_2QR_LOGIN);
		huanUCSuiffx_list.add(Param.Value.USER_2QR_REGISTER);
		huanUCSuiffx_list.add(Param.Value.USER_2QR_GET_RESULT);
		huanUCSuiffx_list.add(Param.Value.USER_GET_EDUID_BY_MAC);
	}

	/**
	 * For each key it finds the suffix at the same index and stores url + suffix in the matching
	 * UcUrl field. The text is joined without a separator, so a base ending in "/" gives, for
	 * instance, base + "user_logIn.ws". A null url gives the literal text "null" followed by the
	 * suffix.
	 */
	public static void updateHuanUCURL(String url){
		for(int i =  0; i < huanUserList.size(); i++){
			String key = huanUserList.get(i);
			// Matching uses equals on the Key fields' current values, so if a Key field is
			// reassigned after the lists are built, its list entry no longer matches and that
			// UcUrl field is skipped.
			if(Param.Key.USER_SAVE_NOTES.equals(key)){
				HuanEduUC.UcUrl.USER_SAVE_NOTES = url + huanUCSuiffx_list.get(i);
				LogUtils.i(HuanEduUC.UcUrl.USER_SAVE_NOTES);
			}else if(Param.Key.USER_REGISTER_EDUID.equals(key)){
				HuanEduUC.UcUrl.USER_REGISTER_EDUID = url + huanUCSuiffx_list.get(i);
			}else if(Param.Key.USER_LOGIN.equals(key)){
				HuanEduUC.UcUrl.USER_LOGIN = url + huanUCSuiffx_list.get(i);
			}else if(Param.Key.USER_2QR_LOGIN.equals(key)){
				HuanEduUC.UcUrl.USER_2QR_LOGIN = url + huanUCSuiffx_list.get(i);
			}else if(Param.Key.USER_2QR_REGISTER.equals(key)){
				HuanEduUC.UcUrl.USER_2QR_REGISTER = url + huanUCSuiffx_list.get(i);
			}else if(Param.Key.USER_2QR_GET_RESULT.equals(key)){
				HuanEduUC.UcUrl.USER_2QR_GET_RESULT = url + huanUCSuiffx_list.get(i);
			}else if(Param.Key.USER_GET_EDUID_BY_MAC.equals(key)){
				HuanEduUC.UcUrl.USER_GET_EDUID_BY_MAC = url + huanUCSuiffx_list.get(i);
				LogUtils.i(HuanEduUC.UcUrl.USER_GET_EDUID_BY_MAC);
			}
		}
	}
	
	/** 匹配域名的排序*/
	public static int COLLBORAT_LOGO_INDEXT = 0;
}
