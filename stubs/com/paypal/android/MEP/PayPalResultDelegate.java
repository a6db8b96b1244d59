/*
 * Stand-in for PayPal's Mobile Payments Library (see PayPal): how a checkout answers.
 */
package com.paypal.android.MEP;

public interface PayPalResultDelegate {
	void onPaymentSucceeded(String payKey, String paymentStatus);

	void onPaymentFailed(String errorId, String errorMessage, String correlationId,
			String debugId, String details);

	void onPaymentCanceled(String message);
}
