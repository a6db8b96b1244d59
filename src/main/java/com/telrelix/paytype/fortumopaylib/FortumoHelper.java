/*
 * One Handler held in static state for the whole process; only this package can read it.
 */
package com.telrelix.paytype.fortumopaylib;

import android.os.Handler;

public class FortumoHelper {
	
	private static Handler mHandler;
	
	static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler mHandler) {
		FortumoHelper.mHandler = mHandler;
	}

}
