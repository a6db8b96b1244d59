/*
 * Stand-in for Fortumo's Android SDK (see PaymentActivity): what one payment asks for.
 */
package com.fortumo.android;

public class PaymentRequest {
	final String serviceId;
	final String appSecret;
	final String displayString;
	final String productName;

	PaymentRequest(String serviceId, String appSecret, String displayString, String productName) {
		this.serviceId = serviceId;
		this.appSecret = appSecret;
		this.displayString = displayString;
		this.productName = productName;
	}
}
