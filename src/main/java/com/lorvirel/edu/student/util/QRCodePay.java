/*
 * Starts a QR-code course purchase and watches it until it is paid, abandoned or timed out. QRPay
 * posts the order to the server and, depending on the returned status, opens a dialog showing the
 * code with or without a "check payment" button. A Handler then drives a polling loop:
 * queryHuanQRstatus asks the server for the order state and posts the result back as a message.
 * While polling runs, a one-second Runnable counts waitPayTime down from 180. stopQuery ends the
 * loop and resets the shared fields so the single instance can serve the next purchase.
 */
package com.lorvirel.edu.student.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.QRCode;
import com.lorvirel.edu.student.bean.QRCodeStatus;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class QRCodePay {
	/**
	 * Lazily created single instance; its fields hold one purchase's dialog and polling state
	 * between calls.
	 */
	private static QRCodePay instance = null;

	private Context con;
	private QRCode qrCode;
	private Dialog dialog;
	private String huanId;

	private QRCodeStatus qrcodeStatus;

	/**
	 * Seconds left in the polling window; the value 180 also means no countdown is running, which
	 * the handler uses to decide whether to start waitPayRun.
	 */
	private int waitPayTime = 180;

	private TextView qrHint;
	private Button qrCodePayBut;
	private final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
	private final String WAIT_SCAN_CODE = "WAIT_SCAN_CODE";
	private final String TRADE_CLOSED = "TRADE_CLOSED";
	private final String TRADE_SUCCESS = "TRADE_SUCCESS";
	private final String ORDER_00 = "00";
	private final String ORDER_01 = "01";
	private final String ORDER_02 = "02";
	private final String ORDER_03 = "03";
	private final String ORDER_STATUS_CLOSE = "close";
	private final String ORDER_STATUS_OPEN = "open";
	

	private final int MESSAGE_PAID = 0;
	private final int MESSAGE_NOT_PAY = -1;
	private final int MESSAGE_FALID = -2;
	private final int MESSAGE_LODING_DIALOG_COLSE = 5;

	/**
	 * When true, a MESSAGE_NOT_PAY arriving at waitPayTime 180 does not start polling; stopQuery
	 * sets it, and so does opening the dialog with the pay button visible.
	 */
	private boolean isStopQuery;
	/**
	 * Set when the user taps the pay button, so the next not-paid result is answered with a toast
	 * instead of polling on silently.
	 */
	private boolean isClickPayButton = false;

	private QRCodePay() {

	}

	static QRCodePay getInstance() {
		if (instance == null) {
			instance = new QRCodePay();
		}
		return instance;
	}

	/**
	 * Returns without sending a request if any argument is empty or no eduId is stored; otherwise
	 * the progress dialog stays up until the response arrives or a failure message cancels it.
	 */
	public void QRPay(Context context,  SemesterBook semester,String orderPrice) {
		if (context == null || semester == null
				|| TextUtils.isEmpty(orderPrice)) {
			return;
		}
		LogUtils.i("QRPay con==" + context.toString());
		LogUtils.i("QRPay orderPrice==" + orderPrice);
		LogUtils.i("QRPay id==" + semester.class_id);
		LogUtils.i("QRPay name==" + semester.class_name);
		LogUtils.i("QRPay paymode==" + semester.orderMode);
		
		con = context;
		
		huanId = GlobalMethod.getPreferences(con, "eduId");
		if(TextUtils.isEmpty(huanId)){
			return;
		}
		GlobalMethod.showProgressDialog(con, handler,
				con.getString(R.string.please_wait));
		RequestParams params = new RequestParams();
		//HTTP Param
		params.addBodyParameter(ConstantUtil.Param.Key.HUAN_ID, huanId);
		params.addBodyParameter("entityId", semester.class_key_id);
		params.addBodyParameter("entityName", semester.class_name);
		params.addBodyParameter("buyType", "class");
		params.addBodyParameter("price", orderPrice);		
		params.addBodyParameter("paymode", semester.orderMode);			
		params.addBodyParameter("clientCode", "student");
		params.addBodyParameter("channel", UpdateTagSingleton.getUPDATE_TAG(context));
		params.addBodyParameter("version", GlobalMethod.getVersionName(context));
		LogUtils.i("QR URL = " + ConstantUtil.Url.HOST + ConstantUtil.Url.QR_URL
				+ "huanId=" + huanId + "&"
				+ "entityId=" + semester.class_key_id + "&"
				+ "entityName=" + semester.class_name + "&"
				+ "buyType=class&"
				+ "price=" + orderPrice + "&"
				+ "paymode=" + semester.orderMode + "&"
				+ "clientCode=student&"
				+ "channel=" + UpdateTagSingleton.getUPDATE_TAG(context) + "&"
				+ "version=" + GlobalMethod.getVersionName(context));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				(new StringBuilder()).append(ConstantUtil.Url.HOST).append(ConstantUtil.Url.QR_URL)
						.toString(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.e("QRPay Error==" + arg1);
						handler.sendEmptyMessage(MESSAGE_FALID);
						closeQRCodeDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("QR server info=" + arg0.result);
						String qrInfo = arg0.result;
						GlobalMethod.cancelProgressDialog();
						if (!TextUtils.isEmpty(qrInfo)) {
							qrCode = JSONObject.parseObject(qrInfo, QRCode.class);
							if (TextUtils.isEmpty(qrCode.getQrcode())) {
								LogUtils.i("QR URL IS NULL");
								closeQRCodeDialog();
								showToastCenter(R.string.qr_url_null);
								return;
							}
							// An order already waiting for payment (or code 02) shows the pay
							// button and does not poll. A fresh code hides the button, and
							// MESSAGE_NOT_PAY starts polling. Any other status opens no dialog.
							if(WAIT_BUYER_PAY.equals(qrCode.getStatus()) || ORDER_02.equals(qrCode.getCode())){
								showQRCodeDialog(true);
							}else if(WAIT_SCAN_CODE.equals(qrCode
									.getStatus())) {
								showQRCodeDialog(false);		
								handler.sendEmptyMessage(MESSAGE_NOT_PAY);									
							}
						} else {
							LogUtils.i("QR INFO IS NULL");
							closeQRCodeDialog();
							showToastCenter(R.string.qr_url_null);
						}
					}
				});
	}

	/**
	 * 显示二维码
	 */
	private void showQRCodeDialog(boolean isVisiblePay) {
		// A dialog still open from an earlier call is kept as it is, so only one QR dialog exists
		// at a time.
		if (dialog != null) {
			return;
		}
		dialog = new Dialog(con, R.style.common_dialog);
		dialog.setContentView(R.layout.qrcode_pay_dialog);
		BitmapUtils bitmap = new BitmapUtils(con);
		ImageView qrCodeImage = (ImageView) dialog
				.findViewById(R.id.qrcode_images);
		bitmap.display(qrCodeImage, qrCode.getQrcode());
		// Cancelling, including through closeQRCodeDialog, stops polling and clears the field so
		// that the next order can open a new dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				stopQuery();
				dialog = null;
			}
		});
		qrHint = (TextView) dialog.findViewById(R.id.qrcode_hint);
		qrCodePayBut = (Button) dialog.findViewById(R.id.qrcode_pay);
		TextView qrOrderId = (TextView) dialog.findViewById(R.id.orderId);
		qrOrderId.setText(qrCode.getOrderNum());
		if (isVisiblePay) {
			isStopQuery = true;
			qrCodePayBut.setVisibility(View.VISIBLE);
			qrHint.setText(R.string.have_pay_order);
			qrCodePayBut.requestFocus();
			qrCodePayBut.requestFocusFromTouch();
		} else {
			isStopQuery = false;
			qrCodePayBut.setVisibility(View.GONE);		
			qrHint.setText(R.string.qrcode_hint);
		}

		qrCodePayBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.i("正在确认中，请稍后……");
				if (qrCode == null) {
					return;
				}
				// Marks the check as user-initiated so the handler can answer it with a toast once
				// the status arrives.
				isClickPayButton = true;
				GlobalMethod.showProgressDialog(con, handler,
						con.getString(R.string.please_wait_ok));
				queryHuanQRstatus(qrCode.getOrderNum());
			}
		});

		dialog.findViewById(R.id.qrcode_cancel_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeQRCodeDialog();
					}
				});
		
		dialog.show();
	}

	/**
	 * 关闭二维码
	 */
	private void closeQRCodeDialog() {
		// Only a dialog that is showing gets cancelled; its cancel listener then runs stopQuery.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * 查询二维码支付状态
	 */
	private void queryHuanQRstatus(String orderNum) {
		if (TextUtils.isEmpty(orderNum)) {
			return;
		}
		RequestParams queryParams = new RequestParams();
		queryParams.addBodyParameter("orderNum", orderNum);
		HttpUtils queryHttps = new HttpUtils();
		queryHttps.send(HttpRequest.HttpMethod.POST,
				(new StringBuilder()).append(ConstantUtil.Url.HOST).append(ConstantUtil.Url.QR_STATES_URL)
						.toString(), queryParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.d("QR Status Error==" + arg1);
						handler.sendEmptyMessage(MESSAGE_FALID);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("QR Status onSuccess==" + arg0.result);
						String payStatus = arg0.result;
						if (TextUtils.isEmpty(payStatus)) {
							handler.sendEmptyMessage(MESSAGE_FALID);
							return;
						}
						qrcodeStatus = JSONObject.parseObject(payStatus,
								QRCodeStatus.class);
						// A body that parses to null ends this check without scheduling another.
						if (qrcodeStatus == null) {
							return;
						}
						// Any one of the three fields signalling success counts as paid. Otherwise
						// another check is scheduled five seconds later through MESSAGE_NOT_PAY.
						if (ORDER_STATUS_OPEN.equals(qrcodeStatus.orderStatus) || ORDER_00.equals(qrcodeStatus.payStatus)||TRADE_SUCCESS.equals(qrcodeStatus.qrcodeStatus)) {
							handler.sendEmptyMessage(MESSAGE_PAID);
						} else {
							handler.sendEmptyMessageDelayed(MESSAGE_NOT_PAY,
									1000 * 5);
						}
					}
				});
	}

	private void showToastCenter(int stringId) {
		Toast toast = Toast.makeText(con, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Bound to the thread that created the instance. It is also passed to showProgressDialog, and
	 * a message with code 5 stops polling.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.i("Handler Message ==" + msg.what);
			switch (msg.what) {
			case MESSAGE_PAID:
				showToastCenter(R.string.success_pay);
				closeQRCodeDialog();
				break;
			case MESSAGE_LODING_DIALOG_COLSE:
				stopQuery();
				break;
			case MESSAGE_NOT_PAY:
				// qrcodeStatus is null on the first message after the dialog opens and after
				// stopQuery, so only the timer logic below runs then.
				if(qrcodeStatus != null){
					if(WAIT_BUYER_PAY.equals(qrcodeStatus.qrcodeStatus)){		
						// A user check that finds payStatus 02 on a waiting order ends with a "not
						// paid" toast. Any other waiting result shows the payment progress dialog
						// and, after a user check, clears isStopQuery so polling can begin.
						if(isClickPayButton && ORDER_02.equals(qrcodeStatus.payStatus)){
							isClickPayButton = false;
							GlobalMethod.cancelProgressDialog();	
							showToastCenter(R.string.no_pay);
						}else{
							LogUtils.i("正在支付中，请稍后……");	
							GlobalMethod.showProgressDialog(con, handler,
									con.getString(R.string.please_wait_pay));							
							if (isClickPayButton) {
								isClickPayButton = false;
								isStopQuery = false;
							}
						}
					}else if(WAIT_SCAN_CODE.equals(qrcodeStatus.qrcodeStatus)){
						if(isClickPayButton){
							isClickPayButton = false;
							GlobalMethod.cancelProgressDialog();	
							showToastCenter(R.string.no_pay);
						}				
					}
					// payStatus 03 closes the dialog as timed out and skips scheduling any further
					// check.
					if(ORDER_03.equals(qrcodeStatus.payStatus)){
						showToastCenter(R.string.order_time_out);
						closeQRCodeDialog();
						break;
					}				
				}
				// On the first pass this starts the countdown and the first status check. Once
				// waitPayTime drops below 1, polling stops; in between, each message triggers
				// another check. With checks at least five seconds apart, at most about 36 fit
				// into the 180-second window before stopQuery runs.
				if ( waitPayTime == 180 &&  !isStopQuery) {
					handler.post(waitPayRun);
					LogUtils.i("Start wait Runnable");
					if(qrCode == null){
						break;
					}
					queryHuanQRstatus(qrCode.getOrderNum());				
				} else if ( waitPayTime < 1) {
					stopQuery();
				} else {					
					if (waitPayTime != 180) {					
						if(qrCode == null){
							break;
						}
						LogUtils.i("Pay wait time=="+waitPayTime);		
						queryHuanQRstatus(qrCode.getOrderNum());
					}			
				}
				break;
			// A failed request or an empty response ends polling and tells the user the data is
			// unavailable.
			case MESSAGE_FALID:
				stopQuery();
				showToastCenter(R.string.data_is_notaviable);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The first post runs at once and takes waitPayTime from 180 to 179. It then reposts itself
	 * every second until stopQuery removes it.
	 */
	private Runnable waitPayRun = new Runnable() {

		@Override
		public void run() {
			waitPayTime--;
			handler.postDelayed(waitPayRun, 1000);
		}
	};

	
	private void stopQuery() {					
		// When a status is known and the dialog is open, the hint changes to match the status and
		// the pay button is shown so the user can check manually.
		if(qrcodeStatus != null && dialog != null && dialog.isShowing()){
			if(WAIT_BUYER_PAY.equals(qrcodeStatus.qrcodeStatus)){		
				qrHint.setText(R.string.have_pay_order);
			}else if(WAIT_SCAN_CODE.equals(qrcodeStatus.qrcodeStatus)){						
				qrHint.setText(R.string.qrcode_wait_pay);
			}
			qrCodePayBut.setVisibility(View.VISIBLE);
			qrCodePayBut.requestFocus();
			qrCodePayBut.requestFocusFromTouch();
		}
		if (handler != null) {
			LogUtils.i("Stop query or exit");
			// Removing the Runnable and any pending not-paid messages, then restoring 180 and
			// clearing the status, returns the loop to its starting state for the next
			// MESSAGE_NOT_PAY.
			handler.removeCallbacks(waitPayRun);
			handler.removeMessages(MESSAGE_NOT_PAY);
			waitPayTime = 180;
			qrcodeStatus = null;
			isStopQuery = true;
		}
		GlobalMethod.cancelProgressDialog();
	}

}
