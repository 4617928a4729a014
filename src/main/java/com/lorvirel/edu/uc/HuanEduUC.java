/*
 * Gets the user's eduId from the user-centre server, either for the device's Wi-Fi MAC or through
 * a phone-and-password login dialog, and also posts device notes. Both lookups go through post,
 * which parses the JSON answer and counts a non-empty eduId as success. post then reports to a
 * UcCallback tagged with what: 1 for the MAC lookup, 2 for login. Only login passes a context to
 * post, so only login shows the result dialog. Every request goes to a UcUrl field, and each of
 * these starts as an empty string.
 */
package com.lorvirel.edu.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 用户中心: the user's eduId, by the device MAC or by phone and password.
 */
public class HuanEduUC {

	/**
	 * These are the values of what passed to UcCallback.postResult, so one callback can tell the
	 * MAC lookup from a login.
	 */
	private static final int WHAT_EDUID_BY_MAC = 1;
	private static final int WHAT_LOGIN = 2;
	/** 手机号: eleven digits starting with 1. */
	private static final String PHONE_PATTERN = "1\\d{10}";

	/**
	 * Created on the first getInstance call and kept after that.
	 */
	private static HuanEduUC instance = null;

	public interface UcCallback {
		/**
		 * isSucceed is true exactly when eduId is non-empty; on failure eduId is null or empty.
		 */
		void postResult(int what, boolean isSucceed, String eduId);
	}

	/** 用户中心接口地址, set by the app from its server address. */
	public static class UcUrl {
		public static String USER_SAVE_NOTES = "";
		public static String USER_REGISTER_EDUID = "";
		public static String USER_LOGIN = "";
		public static String USER_2QR_LOGIN = "";
		public static String USER_2QR_REGISTER = "";
		public static String USER_2QR_GET_RESULT = "";
		public static String USER_GET_EDUID_BY_MAC = "";
	}

	private HuanEduUC() {
	}

	public static HuanEduUC getInstance() {
		if (instance == null) {
			instance = new HuanEduUC();
		}
		return instance;
	}

	/** Posts the client's note: which client, on which device, at which version. */
	public void initUserNotes(Activity activity, String clientCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientCode", clientCode);
		// The note carries the clientCode, this device's Wi-Fi MAC and its model; the answer is
		// only logged.
		params.addBodyParameter("mac", getMac(activity));
		params.addBodyParameter("model", Build.MODEL);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UcUrl.USER_SAVE_NOTES, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("initUserNotes==" + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("initUserNotes failed==" + msg);
			}
		});
	}

	/** Asks the server for the eduId of this device's MAC, registering the MAC when it is new. */
	public void getEduIdByMac(Context context, String versions, final UcCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mac", getMac(context));
		params.addBodyParameter("versions", versions);
		// A null infoContext means no dialog, so the MAC lookup reports only through the callback.
		post(UcUrl.USER_GET_EDUID_BY_MAC, params, WHAT_EDUID_BY_MAC, callback, null);
	}

	/**
	 * Shows the login dialog. The phone and password are checked before anything is sent; the
	 * server's answer is shown in the info dialog and handed to the callback.
	 */
	public void login(final Context context, final UcCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.huan_edu_uc_dialog);
		dialog.setContentView(R.layout.huan_edu_uc_login);
		final EditText user = (EditText) dialog.findViewById(R.id.huan_edu_uc_user_edit);
		final EditText password = (EditText) dialog.findViewById(R.id.huan_edu_uc_password_edit);
		dialog.findViewById(R.id.huan_edu_uc_login_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.huan_edu_uc_login_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is trimmed before the check but the password is not, and any non-empty
				// password passes.
				String phone = user.getText().toString().trim();
				String pwd = password.getText().toString();
				// matches needs the whole entry to fit: eleven digits starting with 1 pass, while
				// ten or twelve digits fail. On either failed check a toast shows and the dialog
				// stays open for another try.
				if (!phone.matches(PHONE_PATTERN)) {
					Toast.makeText(context, R.string.huan_edu_uc_error_phone_info, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(context, R.string.huan_edu_uc_error_password_info, Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("password", pwd);
				post(UcUrl.USER_LOGIN, params, WHAT_LOGIN, callback, context);
			}
		});
		dialog.show();
	}

	/** Posts a request whose answer is {"eduId":...}; infoContext, when given, shows the outcome. */
	private void post(String url, RequestParams params, final int what, final UcCallback callback, final Context infoContext) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String eduId = null;
				try {
					// An answer that is not JSON throws and is logged, and one without eduId gives
					// null; either way the result is a failure. For example, {"eduId":"abc"}
					// succeeds with "abc", while {} fails.
					JSONObject json = JSON.parseObject(responseInfo.result);
					eduId = json == null ? null : json.getString("eduId");
				} catch (RuntimeException e) {
					LogUtils.e("HuanEduUC answer==" + responseInfo.result);
				}
				answer(!TextUtils.isEmpty(eduId), eduId);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request reports failure with a null eduId, through the same path as a
				// bad answer.
				answer(false, null);
			}

			// The info dialog comes before the callback, and each step is skipped when its
			// argument is null.
			private void answer(boolean isSucceed, String eduId) {
				if (infoContext != null) {
					showInfo(infoContext, isSucceed);
				}
				if (callback != null) {
					callback.postResult(what, isSucceed, eduId);
				}
			}
		});
	}

	/**
	 * Picks success or error text for both title and body from isSucceed, and the button only
	 * closes the dialog.
	 */
	private void showInfo(Context context, boolean isSucceed) {
		final Dialog dialog = new Dialog(context, R.style.huan_edu_uc_dialog);
		dialog.setContentView(R.layout.huan_edu_uc_info);
		((TextView) dialog.findViewById(R.id.huan_edu_uc_info_response_title)).setText(isSucceed
				? R.string.huan_edu_uc_success_login_response_title : R.string.huan_edu_uc_error_login_response_title);
		((TextView) dialog.findViewById(R.id.huan_edu_uc_info_response_info)).setText(isSucceed
				? R.string.huan_edu_uc_success_login_response_info : R.string.huan_edu_uc_error_login_response_info1);
		Button confirm = (Button) dialog.findViewById(R.id.huan_edu_uc_info_confirm_btn);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns "" when the Wi-Fi service is unavailable. Otherwise it returns whatever address
		// the connection info reports, and that is sent as the MAC.
		return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
	}
}
