/*
 * Holds one process-wide payment status that is read once: after PAYMENT_SUCCESS no later setStatu
 * changes it, and getStatu returns the value and resets it to PAYMENT_CLOSED, so SUCCESS then
 * CANCEL reads SUCCESS, then CLOSED.
 */
package com.telrelix.paymentui;

public class CallBackHolder {

	/** 支付页面关闭时 */
	public static final int PAYMENT_CLOSED = 0;
	/** 支付成功 */
	public static final int PAYMENT_SUCCESS = 1;
	/** 支付取消 */
	public static final int PAYMENT_CANCEL = 2;
	/** 支付失败 */
	public static final int PAYMENT_FAILED = 3;
	/** 支付待定 */
	public static final int PAYMENT_PENDING = 4;

	private static int statu = PAYMENT_CLOSED;
	
	public static void setStatu(int s){
		if(statu != PAYMENT_SUCCESS)
			statu = s;
	}
	
	public static int getStatu(){
		int s = statu;
		statu = PAYMENT_CLOSED;
		return s;
	}
}
