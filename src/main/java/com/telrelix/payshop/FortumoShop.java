/*
 * Starts a Fortumo-library payment. pay keeps the caller's context and handler, gives the handler
 * to FortumoHelper, then starts a background thread. The thread posts the user's identifiers from
 * the UserData singleton to the inherited orderURL and reads an orderId from the JSON reply. It
 * then starts FortumoPayActivity with that ID plus reserve1 and reserve2. If the reply can't be
 * parsed, a failure message goes to the handler instead.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrelix.Tools.NetworkManager;
import com.telrelix.Tools.R;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.paytype.fortumopaylib.FortumoHelper;
import com.telrelix.paytype.fortumopaylib.FortumoPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FortumoShop extends PayShop {
	private final static String TAG = "FortumoShop";
	
	/**
	 * Set by pay and read later by the worker thread and callBack, so each pay call replaces the
	 * values an earlier one left.
	 */
	private Context mContext = null;
	private Handler mHandler = null;

	/**
	 * Always true, so ShopManager.enterShop makes this the current shop without any setup step.
	 */
	@Override
	public boolean enterShop(Context context) {
		//这个商店不需要进入流程
		return true;
	}
	
	@Override
	public boolean pay(Context context, 
			int arrayIndex, 
			String note, 
			String note2,
			Handler handler, 
			int handlerMsgID,
			int handlerFailMsgID) {
		// Without a context or handler no request is sent.
		if(context == null||handler==null){
			return false;
		}else{
			mHandler = handler;
			mContext = context;
			FortumoHelper.setmHandler(mHandler);
			startPayActivity(mContext, mHandler);
		}
		// Both branches return false, so the return value does not tell a started flow from a
		// rejected call.
		return false;
	}

	/**
	 * Sends arg1 = result and obj = the text to mHandler; the message's what field stays 0.
	 */
	private void callBack(String resultString, int result){
		if(mHandler!=null&&resultString!=null){
			Message msg = new Message();
			msg.arg1 = result;
			msg.obj = resultString;
			msg.setTarget(mHandler);
			msg.sendToTarget();
		}else{
			callBack("", 1);
		}
	}
	private void startPayActivity(final Context context, final Handler handler){
		// The order request runs on a new thread, so pay returns before the server replies.
		new Thread(){
			public void run() {
				NetworkManager poster = new NetworkManager(context);
				String order = "";
				poster.resetNetPost();
				poster.addUrlNameValuePair("appId", UserData.getInstant().getAppId());
				poster.addUrlNameValuePair("instantid", UserData.getInstant().getInstId());
				poster.addUrlNameValuePair("userid", UserData.getInstant().getUid());
				poster.addUrlNameValuePair("reserve", UserData.getInstant().getReserveArg());
				poster.addUrlNameValuePair("purchaseType", UserData.getInstant().getPurchaseType());
				Log.i(TAG, "purchaseType ==> "+ UserData.getInstant().getPurchaseType());
				Log.i(TAG, "向服务器发送请求");
				String ret = poster.SendAndWaitResponse(orderURL);
				
				//解析从服务器获得的订单ID
				try {
					// Any JSON error, including a missing "orderId", records a failed payment,
					// reports result 1 with the failure message and starts no activity.
					JSONObject jsonRet = new JSONObject(ret);
					order = jsonRet.getString("orderId");
				} catch (JSONException e) {
					CallBackHolder.setStatu(CallBackHolder.PAYMENT_FAILED);
					callBack(context.getString(R.getResourceValue(R.getResource("string"), "payment_failed")), 1);
					e.printStackTrace();
					return;
				}
				// Uses mContext stored by pay. reserve1 and reserve2 are whatever values were set
				// through PayShop's setReserve1 and setReserve2.
				Intent intent = new Intent(mContext,FortumoPayActivity.class);
				intent.putExtra("service", reserve1);
				intent.putExtra("appSecret", reserve2);
				Log.i(TAG, "order ==>" +order);
				intent.putExtra("name", order);
				mContext.startActivity(intent);
			};
		}.start();

	}
}
