/*
 * Stand-in for the checkout screen of PayPal's Mobile Payments Library (see PayPal). It takes no
 * money: it answers the delegate unpaid, unless a test's own call to answerNextPaid has asked for
 * one paid answer, and finishes.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
	private static boolean nextPaid = false;

	/**
	 * For tests: the next checkout answers paid.
	 */
	public static void answerNextPaid() {
		nextPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPal pp = PayPal.getInstance();
		boolean paid = nextPaid;
		nextPaid = false;
		if (paid) {
			pp.delegate.onPaymentSucceeded("PAY-" + pp.payment.getCustomID(), "COMPLETED");
			setResult(RESULT_OK);
		} else {
			pp.delegate.onPaymentFailed("UNPAID", "the payment was not made", null, null, null);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
