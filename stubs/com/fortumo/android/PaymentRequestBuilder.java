/*
 * Stand-in for Fortumo's Android SDK (see PaymentActivity): builds a PaymentRequest.
 */
package com.fortumo.android;

public class PaymentRequestBuilder {
	private String serviceId;
	private String appSecret;
	private String displayString;
	private String productName;

	public PaymentRequestBuilder setService(String serviceId, String appSecret) {
		this.serviceId = serviceId;
		this.appSecret = appSecret;
		return this;
	}

	public PaymentRequestBuilder setDisplayString(String displayString) {
		this.displayString = displayString;
		return this;
	}

	public PaymentRequestBuilder setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(serviceId, appSecret, displayString, productName);
	}
}
