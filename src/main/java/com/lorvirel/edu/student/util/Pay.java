/*
 * Shows the course pay dialog and carries out the payment picked in it. showPayDialog fills the
 * dialog from a SemesterBook, reads the month, half-year and year prices with getDiscountPrice,
 * and wires three buttons. The QR code button hands over to QRCodePay, the online button to
 * saveOrder, and the phone button to showPayInfo. saveOrder first saves the order on the server,
 * then pays it through DoMyPayUtil or the HuanPayManager. Only a platform payment that succeeds
 * reaches noticePaid, which tells the server and then the caller's callback.
 */
package com.lorvirel.edu.student.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import tv.huan.sdk.pay2.jar.HuanPayManager;

/**
 * 频道订购: the pay dialog with its three ways to pay.
 */
public class Pay {

	/** What the callback gets once the channel is paid. */
	public static final int PAY_SUCCESS = 1000;

	private static Pay instance = null;

	/**
	 * Kept so that showPayDialog can cancel a pay dialog still showing before it makes a new one;
	 * at most one is open through this instance.
	 */
	private Dialog dialog;

	private Pay() {
	}

	public static Pay getInstance() {
		if (instance == null) {
			instance = new Pay();
		}
		return instance;
	}

	/** The discount price in a price field such as {"normal":"30","discount":"20"}; "" when absent. */
	public static String getDiscountPrice(String priceJson) {
		try {
			JSONObject json = JSON.parseObject(priceJson);
			// A null parse result or a missing "discount" key both give "", so {"normal":"30"}
			// yields "".
			return json == null || json.getString("discount") == null ? "" : json.getString("discount");
		} catch (RuntimeException e) {
			// Text that is not JSON makes the parser throw a RuntimeException, which is turned
			// into "" as well.
			return "";
		}
	}

	public void showPayDialog(final Context context, final HuanPayManager huanPayManager, final boolean isOtherPay,
			final SemesterBook semester, final Handler.Callback callback) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = new Dialog(context, R.style.common_dialog);
		dialog.setContentView(R.layout.dialog_pay);
		((TextView) dialog.findViewById(R.id.dialog_pgy_tv_titel)).setText(semester.class_name);
		((TextView) dialog.findViewById(R.id.dialog_pgy_tv_course)).setText(String.format(
				context.getString(R.string.dialog_pay_course), semester.introduce == null ? "" : semester.introduce));
		final RadioGroup validity = (RadioGroup) dialog.findViewById(R.id.dialog_pay_rb);
		// The three arrays line up by index: prices[i] is the price on button choices[i], labelled
		// with texts[i]. Index 0 is month, 1 is half year and 2 is year.
		final String[] prices = { getDiscountPrice(semester.month_price), getDiscountPrice(semester.halfyear_price),
				getDiscountPrice(semester.year_price) };
		final int[] choices = { R.id.dialog_pay_rb_month, R.id.dialog_pay_rb_halfyear, R.id.dialog_pay_rb_year };
		int[] texts = { R.string.dialog_pay_tv_month, R.string.dialog_pay_tv_season, R.string.dialog_pay_tv_year };
		for (int i = 0; i < choices.length; i++) {
			((RadioButton) dialog.findViewById(choices[i])).setText(String.format(context.getString(texts[i]), prices[i]));
		}
		validity.check(R.id.dialog_pay_rb_month);

		dialog.findViewById(R.id.dialog_pay_btn_erweima_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				QRCodePay.getInstance().QRPay(context, semester, chosen(validity, choices, prices));
			}
		});
		dialog.findViewById(R.id.dialog_pay_btn_online_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String price = chosen(validity, choices, prices);
				String payMode = ((RadioButton) dialog.findViewById(validity.getCheckedRadioButtonId())).getText().toString();
				saveOrder(context, huanPayManager, isOtherPay, semester, price, payMode, callback);
			}
		});
		dialog.findViewById(R.id.dialog_pay_btn_phone_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPayInfo(context, semester, chosen(validity, choices, prices));
			}
		});
		dialog.show();
	}

	/**
	 * Returns the price at the index of the checked button; for example, half year checked gives
	 * prices[1]. With no button checked it falls back to prices[0], the month price.
	 */
	private static String chosen(RadioGroup validity, int[] choices, String[] prices) {
		for (int i = 0; i < choices.length; i++) {
			if (validity.getCheckedRadioButtonId() == choices[i]) {
				return prices[i];
			}
		}
		return prices[0];
	}

	/** Saves the order on the server, then pays it through the third-party cashier or the platform. */
	private void saveOrder(final Context context, final HuanPayManager huanPayManager, final boolean isOtherPay,
			final SemesterBook semester, final String price, final String payMode, final Handler.Callback callback) {
		final String huanId = GlobalMethod.getPreferences(context, "eduId");
		RequestParams params = new RequestParams();
		params.addBodyParameter(ConstantUtil.Param.Key.HUAN_ID, huanId);
		params.addBodyParameter(ConstantUtil.Param.Key.ENTITY_ID, semester.class_key_id);
		params.addBodyParameter(ConstantUtil.Param.Key.ENTITY_NAME, semester.class_name);
		params.addBodyParameter(ConstantUtil.Param.Key.BUYTYPE_KEY, ConstantUtil.Param.Value.BUYTYEP_CLASS);
		params.addBodyParameter(ConstantUtil.Param.Key.PRICE, price);
		// PAYMODE carries the book's orderMode; the label picked in the dialog only goes to the
		// third-party cashier.
		params.addBodyParameter(ConstantUtil.Param.Key.PAYMODE, semester.orderMode);
		params.addBodyParameter(ConstantUtil.Param.Key.CLIENTCODE, ConstantUtil.Param.Value.CLIENTCODE_STUDENT);
		params.addBodyParameter(ConstantUtil.Param.Key.CHANNEL, UpdateTagSingleton.getUPDATE_TAG(context));
		params.addBodyParameter(ConstantUtil.Param.Key.VERSION_NAME, GlobalMethod.getVersionName(context));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtil.Url.HOST + ConstantUtil.Url.SAVE_ORDER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("saveOrder==" + responseInfo.result);
						String orderNum = null;
						// An empty body, or one containing "访问出错", leaves orderNum null. Any other
						// body is parsed as JSON for its order number field.
						if (!TextUtils.isEmpty(responseInfo.result) && !responseInfo.result.contains("访问出错")) {
							orderNum = JSON.parseObject(responseInfo.result).getString(ConstantUtil.Param.Key.ORDERNUM);
						}
						// There are three outcomes. With no order number, the data error toast
						// shows. With isOtherPay, the order goes to DoMyPayUtil with the button
						// label and price, and this code never calls the callback on that path.
						// Otherwise, a true result from huanPayManager.pay leads to noticePaid and
						// a false one to the no_pay toast.
						if (TextUtils.isEmpty(orderNum)) {
							Toast.makeText(context, R.string.data_is_notaviable, Toast.LENGTH_SHORT).show();
						} else if (isOtherPay) {
							DoMyPayUtil.startDoMyPay(context, huanId, orderNum, payMode, price, semester.class_name);
						} else if (huanPayManager.pay(huanId, orderNum, semester.class_name, price)) {
							noticePaid(context, huanId, orderNum, callback);
						} else {
							Toast.makeText(context, R.string.no_pay, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, R.string.data_is_notaviable, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** Tells the server that the order was paid, then the caller. */
	private void noticePaid(final Context context, String huanId, String orderNum, final Handler.Callback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(ConstantUtil.Param.Key.HUAN_ID, huanId);
		params.addBodyParameter(ConstantUtil.Param.Key.ORDERNUM, orderNum);
		// Any successful answer counts, whatever its body: the toast shows and the callback gets a
		// Message whose what is PAY_SUCCESS. A failed request only shows a toast and never reaches
		// the callback.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtil.Url.HOST + ConstantUtil.Url.PAY_NOTICES_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, R.string.success_pay, Toast.LENGTH_SHORT).show();
						// Message.obtain with a null target just carries what, so the callback is
						// called directly, not through a Handler.
						callback.handleMessage(Message.obtain(null, PAY_SUCCESS));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, R.string.data_is_notaviable, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds an info dialog for paying by phone or SMS. The phone line is formatted with the class
	 * name and chosen price, the SMS line with the class key id, and its button only closes it.
	 */
	private void showPayInfo(Context context, SemesterBook semester, String price) {
		final Dialog info = new Dialog(context, R.style.common_dialog);
		info.setContentView(R.layout.dialog_pay_info);
		((TextView) info.findViewById(R.id.dialog_pgy_tv_phone_info)).setText(String.format(
				context.getString(R.string.dialog_pgy_tv_phone_info), semester.class_name, price));
		((TextView) info.findViewById(R.id.dialog_pgy_tv_sms_info)).setText(String.format(
				context.getString(R.string.dialog_pgy_tv_sms_info), semester.class_key_id));
		info.findViewById(R.id.dialog_pay_info_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.dismiss();
			}
		});
		info.show();
	}
}
