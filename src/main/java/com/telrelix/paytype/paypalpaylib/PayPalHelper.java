/*
 * Holds one static Handler, shared by the PayPal classes, that receives payment outcome messages.
 */
package com.telrelix.paytype.paypalpaylib;

import android.os.Handler;

public class PayPalHelper {
	
	private static Handler mHandler;
	
	static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler mHandler) {
		PayPalHelper.mHandler = mHandler;
	}

}
