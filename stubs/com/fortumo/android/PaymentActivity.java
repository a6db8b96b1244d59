/*
 * Stand-in for Fortumo's Android SDK, which no registry here serves. makePayment takes no money:
 * it answers unpaid through onPaymentFailed, unless a test's own call to answerNextWith has asked
 * for another answer once. It sets no content view.
 */
package com.fortumo.android;

import android.app.Activity;

public class PaymentActivity extends Activity {
	private static int nextAnswer = PaymentResponse.FAILED;

	/**
	 * For tests: the next payment answers with status, one of PaymentResponse's.
	 */
	public static void answerNextWith(int status) {
		nextAnswer = status;
	}

	protected void makePayment(PaymentRequest request) {
		int status = nextAnswer;
		nextAnswer = PaymentResponse.FAILED;
		PaymentResponse response = new PaymentResponse(request, status);
		switch (status) {
		case PaymentResponse.BILLED:
			onPaymentSuccess(response);
			break;
		case PaymentResponse.CANCELED:
			onPaymentCanceled(response);
			break;
		case PaymentResponse.PENDING:
			onPaymentPending(response);
			break;
		default:
			onPaymentFailed(response);
		}
	}

	protected void onPaymentSuccess(PaymentResponse response) {
	}

	protected void onPaymentCanceled(PaymentResponse response) {
	}

	protected void onPaymentFailed(PaymentResponse response) {
	}

	protected void onPaymentPending(PaymentResponse response) {
	}
}
