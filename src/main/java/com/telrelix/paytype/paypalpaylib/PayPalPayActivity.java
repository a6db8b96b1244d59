/*
 * Drives a PayPal checkout. onCreate reads the payment details from intent extras and shows a
 * non-cancelable progress dialog. On a background thread it posts user data from UserData to
 * orderURL to obtain an order ID. With a usable order ID it initializes the PayPal library and
 * builds a PayPalPayment. It then starts the checkout with a ResultDelegate that reports the
 * outcome. Every failure path posts failedMsg with arg1 = 0 through callBack, dismisses the dialog
 * and finishes.
 */
package com.telrelix.paytype.paypalpaylib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.telrelix.Tools.NetworkManager;
import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.payshop.UserData;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONObject;

public class PayPalPayActivity extends Activity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "PayPalPayActivity";
	
	private Resource stringResource;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		stringResource = R.getResource("string");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (UserData.getInstant().getLandscape() != null && UserData.getInstant().getLandscape().equals("true")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Declared final so the worker thread below can dismiss it on every path;
		// setCancelable(false) keeps the user from closing it while the order request runs.
		final ProgressDialog mDialog = new ProgressDialog(PayPalPayActivity.this);
		mDialog.setMessage(getString(R.getResourceValue(stringResource, "tipsinit")));
		mDialog.setCancelable(false);
		mDialog.show();
		
		Intent intent = getIntent();
		final String paypalID = intent.getStringExtra("paypalID"); // paypal上注册的ID
		final String currencyType = intent.getStringExtra("currencyType"); // 关联的币种
		final String recipient = intent.getStringExtra("recipient"); // 接收方帐号
		final String ipnUrl = intent.getStringExtra("ipnUrl"); // 回调地址
		final String subtotal = intent.getStringExtra("subtotal"); // 金额
		final String goodsName = intent.getStringExtra("goodsName"); // 商品名称
		final String orderURL = intent.getStringExtra("orderURL"); // 获取订单号的地址
		
		Log.i(TAG,"paypalID ==> " + paypalID);
		Log.i(TAG,"currencyType ==> " + currencyType);
		Log.i(TAG,"recipient ==> " + recipient);
		Log.i(TAG,"ipnUrl ==> " + ipnUrl);
		Log.i(TAG,"subtotal ==> " + subtotal);
		Log.i(TAG,"goodsName ==> " + goodsName);
		Log.i(TAG,"orderURL ==> " + orderURL);
		
		Log.i(TAG,"initLibrary");
		// The texts are resolved before the thread starts and captured as finals, so both the
		// thread and the ResultDelegate use the same strings.
		final String successMsg = getString(R.getResourceValue(stringResource, "payment_success"));
		final String failedMsg = getString(R.getResourceValue(stringResource, "payment_failed"));
		
		// SendAndWaitResponse blocks until the server answers, so the order request runs off the
		// main thread.
		new Thread(){
			public void run() {
				try {
					NetworkManager netPoster = new NetworkManager(PayPalPayActivity.this);
					netPoster.resetNetPost();
					netPoster.addUrlNameValuePair("appId", UserData.getInstant().getAppId());
					netPoster.addUrlNameValuePair("instantid", UserData.getInstant().getInstId());
					netPoster.addUrlNameValuePair("userid", UserData.getInstant().getUid());
					netPoster.addUrlNameValuePair("reserve", UserData.getInstant().getReserveArg());
					netPoster.addUrlNameValuePair("purchaseType", UserData.getInstant().getPurchaseType());
					Log.i(TAG,"purchaseType ==> " + UserData.getInstant().getPurchaseType());
					Log.i(TAG,"向服务器发送请求");
					String response = netPoster.SendAndWaitResponse(orderURL);
					// A null or empty body counts as no response and goes to the failure branch at
					// the end.
					if(response!=null && !response.equals("")){
						// 获取订单ID
						JSONObject jsonObject = new JSONObject(response);
						// getString throws when the orderId key is missing, and a body that is not
						// JSON fails in the constructor; both are caught below and reported as
						// failures.
						String orderId = jsonObject.getString("orderId");
						// "0" is treated the same as an empty ID, so only a non-empty, non-zero
						// order ID leads to checkout.
						if(orderId!=null && !orderId.equals("") && !orderId.equals("0")){
							Log.i(TAG,"orderId ==> " + orderId);
							// 	paypal初始化
							initLibrary(paypalID);
							// Re-checked after initLibrary, because initialization may not have
							// completed; an uninitialized library is reported as a failure.
							if (PayPal.getInstance().isLibraryInitialized()) {
								// 获取PayPal调用界面
								PayPalPayment payment = exampleSimplePayment(currencyType, recipient, subtotal, goodsName, ipnUrl, orderId);
								// checkout returns the Intent for the PayPal screen; the outcome
								// goes to the ResultDelegate, which holds this activity so that it
								// can finish it.
								Intent checkoutIntent = PayPal.getInstance().checkout(payment,
										PayPalPayActivity.this, new ResultDelegate(PayPalPayActivity.this,
												successMsg, failedMsg));
								// PayPal界面出现
								Log.i(TAG,"startActivityForResult");
								startActivityForResult(checkoutIntent, 1);
								mDialog.dismiss();
								finish();
							} else {
								//PayPal初始化失败
								Log.i(TAG, "initLibrary failed");
								callBack(failedMsg, 0);
								finish();		
								mDialog.dismiss();
							}
						}else{//订单号未获取到
							Log.e(TAG, "orderId is null");
							callBack(failedMsg, 0);
							mDialog.dismiss();
							finish();
						}
					}else{ //未返回消息
						Log.e(TAG, "response is null");
						callBack(failedMsg, 0);
						mDialog.dismiss();
						finish();
					}
				} catch (Exception e) {
					// Catches any exception from the request, the JSON parsing or the payment
					// build, e.g. new BigDecimal on a non-numeric or null subtotal.
					callBack(failedMsg, 0);
					mDialog.dismiss();
					finish();
					e.printStackTrace();
				}
			}
		}.start();
		
		
	}

	/**
	 * Static so that code without an instance of this activity can post through the same
	 * PayPalHelper handler.
	 */
	public static void callBack(String msg, int result) {
		if (PayPalHelper.getmHandler() != null && msg != null) {
			Message message = new Message();
			message.arg1 = result;
			message.obj = msg;
			message.setTarget(PayPalHelper.getmHandler());
			message.sendToTarget();
		}
	}
	
	/**
	 * Sets up the library only when PayPal.getInstance() returns null, so the settings apply once
	 * and an appID passed on later calls has no effect.
	 */
	private void initLibrary(String appID) {
		PayPal pp = PayPal.getInstance();
		if (pp == null) {
			pp = PayPal.initWithAppID(this, appID, 1);
			// The language code is built from the default locale, e.g. "en" and "US" give "en_US".
			pp.setLanguage(Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry());
			
			pp.setFeesPayer(0);
			pp.setShippingEnabled(true);
			pp.setDynamicAmountCalculationEnabled(false);
		}

	}

	/**
	 * 构造付费参数
	 */
	private PayPalPayment exampleSimplePayment(String currencyType, String recipient, String subtotal, String goodsName, String ipnUrl, String orderId) {
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType(currencyType);
		payment.setRecipient(recipient);
		// The subtotal string is parsed exactly, e.g. "9.99" stays 9.99 with no floating-point
		// rounding.
		payment.setSubtotal(new BigDecimal(subtotal));
		payment.setPaymentType(0);
		payment.setMerchantName("Cashier");
		// The server's order ID is set as the custom ID of the payment.
		payment.setCustomID(orderId);

		return payment;
	}
	
	/**
	 * Called when the PayPal checkout returns; closes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Finishes on any request or result code, whether the checkout succeeded or not.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
