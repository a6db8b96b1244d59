/*
 * Receives PayPal checkout outcomes. Success and failure finish the activity held as context, set
 * a CallBackHolder status and post the stored text with arg1 = 0 to the PayPalHelper handler.
 * Cancel only sets the status and finishes, so it posts no message.
 */
package com.telrelix.paytype.paypalpaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.telrelix.paymentui.CallBackHolder;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class ResultDelegate implements PayPalResultDelegate,Serializable {
	
	private static final long serialVersionUID = 10001L;
	
	private String successMsg;
	private String failedMsg;
	
	
	private Context mContext;

	/**
	 * Each callback casts context to Activity, so it must be one; PayPalPayActivity passes itself.
	 */
	public ResultDelegate(Context context, String successMsg, String failedMsg) {
		mContext = context;
		this.successMsg = successMsg;
		this.failedMsg = failedMsg;
	}

	/**
	 * PayPal payment success
	 */
	public void onPaymentSucceeded(String payKey, String paymentStatus) {

		((Activity) mContext).finish();
		// The status is set before the message is posted, so the handler's receiver sees the new
		// status.
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_SUCCESS);
		callBack(successMsg, 0);
		Log.i("onPaymentSucceeded", payKey + "][" + paymentStatus);
	}
	
	/**
	 * PayPal payment failed
	 */
	public void onPaymentFailed(String errorId, String errorMessage,
				String correlationId, String debugId, String details) {
		((Activity) mContext).finish();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_FAILED);
		callBack(failedMsg, 0);

		Log.i("onPaymentFailed", errorId + "][" + errorMessage + "]["
					+ correlationId + "][" + debugId + "][" + details);
			}

	/**
	 * PayPal payment cancel
	 */
	public void onPaymentCanceled(String message) {
			CallBackHolder.setStatu(CallBackHolder.PAYMENT_CANCEL);
				Log.i("onPaymentCanceled", message);
				((Activity) mContext).finish();
			}
	
	/**
	 * Posts only when a handler is set in PayPalHelper and msg is non-null, reading the handler at
	 * call time.
	 */
	private void callBack(String msg, int result) {
		if ( PayPalHelper.getmHandler() != null && msg != null) {
				Message message = new Message();
				message.arg1 = result;
				message.obj = msg;
				message.setTarget( PayPalHelper.getmHandler());
				message.sendToTarget();
			}

		}
}
