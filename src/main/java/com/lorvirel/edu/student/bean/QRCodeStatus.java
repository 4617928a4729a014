/*
 * Holds an order number with its payment, QR code and order status strings.
 */
package com.lorvirel.edu.student.bean;

/**
 * 支付二维码状态信息
 */
public class QRCodeStatus {
	public String orderNum;
	public String payStatus;	
	public String qrcodeStatus;
	public String orderStatus;
}
