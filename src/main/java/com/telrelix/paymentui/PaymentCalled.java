/*
 * Chooses between the UI and non-UI payment flows from the url.chg asset's JSON. isNeedUI parses
 * it and, as a side effect, stores now_use_url and message in static fields that both flows then
 * receive. The UI path starts PaymentEntry with the values as extras. The non-UI path runs
 * PaymentNoUI on the UI thread, which requires the context to be an Activity.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrelix.paymentnoui.PaymentNoUI;

import java.io.InputStream;

import org.json.JSONObject;

public class PaymentCalled {

	private static String url;
	private static String message;
	
	/**
	 * 传入系统上下文，判断切换到UI还是非UI支付
	 */
	public static void startPayIndex(final Context context, final String uid, 
			final String appid,final String instid, final String reserveArg) {
		// isNeedUI must run before the extras are read, since it is what fills url and message.
		if (isNeedUI(context)) {
			Intent intent = new Intent(context, PaymentEntry.class);
			intent.putExtra("url",url);
			intent.putExtra("message", message);
			intent.putExtra("uId", uid);
			intent.putExtra("appId", appid);
			intent.putExtra("instId", instid);
			intent.putExtra("reserve", reserveArg);
			context.startActivity(intent);
		}
		// 非 ui支付
		else {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					PaymentNoUI.getInstance((Activity) context).startCharge(
							appid, instid, uid, reserveArg, 
							url,message);
				}
			});
		}

	}

	private static boolean isNeedUI(Context contex) {
		boolean isNeed = true;
		try {
			InputStream inStream = contex.getAssets().open("url.chg");
			int count = inStream.available();
			byte[] inBuf = new byte[count];
			inStream.read(inBuf);
			inStream.close();
			String jsonString = new String(inBuf);
			JSONObject jsonObjec = new JSONObject(jsonString);
			try{
				isNeed = jsonObjec.getBoolean("is_need_ui");
			}catch (Exception e) {
				e.printStackTrace();
				isNeed = true;
			}
			// A missing now_use_url throws here, and the outer catch then forces the UI flow even
			// when is_need_ui was false; url then keeps any value from an earlier call.
			url = jsonObjec.getString("now_use_url");
			try{
				message = jsonObjec.getString("message");
			}catch (Exception e) {
				message = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isNeed = true;
		}
		return isNeed;
	} 

}
