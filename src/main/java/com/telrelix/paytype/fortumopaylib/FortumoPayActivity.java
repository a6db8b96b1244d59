/*
 * Runs a Fortumo payment screen in a full-screen, fixed-orientation window. onCreate reads the
 * service, appSecret and name extras, builds a payment request and starts it. Each outcome
 * callback then closes the activity, records a status in CallBackHolder and posts a Message to the
 * handler taken from FortumoHelper, with a result code in arg1 and a text in obj.
 */
package com.telrelix.paytype.fortumopaylib;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;
import com.fortumo.android.PaymentResponse;
import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.payshop.UserData;

public class FortumoPayActivity extends PaymentActivity {
	private static final String TAG = "FortumoPayActivity";
	private Resource stringResource;
	
	private Handler mHandler;

	public FortumoPayActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stringResource = R.getResource("string");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Landscape only when the stored flag is exactly the string "true"; null or any other
		// value, such as "TRUE", falls to portrait.
		if (UserData.getInstant().getLandscape() != null && UserData.getInstant().getLandscape().equals("true")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The handler is read once here, so a handler set on FortumoHelper after onCreate is not
		// seen by this activity.
		mHandler = FortumoHelper.getmHandler();
		Intent intent = getIntent();

		String service = intent.getStringExtra("service");
		String appSecret = intent.getStringExtra("appSecret");
		String name = intent.getStringExtra("name");

		PaymentRequestBuilder builder = new PaymentRequestBuilder();
		builder.setService(service, appSecret);
		builder.setDisplayString("Thanks for your support!");
		builder.setProductName(name);
		Log.i(TAG, "makePayment");

		// makePayment is inherited from PaymentActivity; the outcome comes back through the
		// onPayment overrides below.
		makePayment(builder.build());
	}

	protected void onPaymentSuccess(PaymentResponse response) {
		Log.i(TAG, "onPaymentSuccess");
		finish();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_SUCCESS);
		// Success and failure send arg1 = 1 with a localized text looked up by resource name;
		// cancel sends arg1 = 2 with an empty text.
		callBack(getString(R.getResourceValue(stringResource, "payment_success")), 1);
		super.onPaymentSuccess(response);
	}

	protected void onPaymentCanceled(PaymentResponse response) {
		Log.i(TAG, "onPaymentCanceled");
		finish();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_CANCEL);
		// An empty string still passes the msg != null check in callBack, so a cancel does post a
		// message.
		callBack("", 2);
		super.onPaymentCanceled(response);
	}

	protected void onPaymentFailed(PaymentResponse response) {
		Log.i(TAG, "onPaymentFailed");
		finish();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_FAILED);
		callBack(getString(R.getResourceValue(stringResource, "payment_failed")), 1);
		super.onPaymentFailed(response);
	}

	protected void onPaymentPending(PaymentResponse response) {
		Log.i(TAG, "onPaymentPending");
		finish();
		// A pending payment is recorded with the success status and sent with arg1 = 1, differing
		// from success only in the payment_pending text.
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_SUCCESS);
		callBack(getString(R.getResourceValue(stringResource, "payment_pending")), 1);
		super.onPaymentPending(response);
	}

	/**
	 * Posts one Message only when both the handler and msg are non-null; otherwise nothing is
	 * sent, though the CallBackHolder status has already been set by the caller.
	 */
	private void callBack(String msg, int result) {
		if (mHandler != null && msg != null) {
			Message message = new Message();
			message.arg1 = result;
			message.obj = msg;
			message.setTarget(mHandler);
			message.sendToTarget();
		}

	}
}
