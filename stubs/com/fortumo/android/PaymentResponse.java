/*
 * Stand-in for Fortumo's Android SDK (see PaymentActivity): how a payment ended.
 */
package com.fortumo.android;

public class PaymentResponse {
	public static final int BILLED = 1;
	public static final int CANCELED = 2;
	public static final int FAILED = 3;
	public static final int PENDING = 4;

	private final PaymentRequest request;
	private final int status;

	PaymentResponse(PaymentRequest request, int status) {
		this.request = request;
		this.status = status;
	}
}
