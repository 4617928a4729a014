/*
 * Plain holder of a payment QR code answer: the code image data, its status and code strings, and
 * the order number.
 */
package com.lorvirel.edu.student.bean;

/**
 * 支付二维码
 */
public class QRCode {
	public String qrcode;
	public String status;
	public String code;
	public String orderNum;

	public String getQrcode() {
		return qrcode;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
