/*
 * Stand-in for PayPal's Mobile Payments Library, which no registry here serves. It keeps the
 * settings that the library's callers make and hands the checkout to PayPalActivity, which
 * answers unpaid unless a test has called PayPalActivity.answerNextPaid.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
	private static PayPal instance;

	private String appID;
	private int environment;
	private String language;
	private int feesPayer;
	private boolean shippingEnabled;
	private boolean dynamicAmountCalculationEnabled;
	PayPalPayment payment;
	PayPalResultDelegate delegate;

	private PayPal(String appID, int environment) {
		this.appID = appID;
		this.environment = environment;
	}

	public static PayPal getInstance() {
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appID, int environment) {
		instance = new PayPal(appID, environment);
		return instance;
	}

	/**
	 * The library counts as initialized once it has an app ID.
	 */
	public boolean isLibraryInitialized() {
		return appID != null && appID.length() > 0;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFeesPayer(int feesPayer) {
		this.feesPayer = feesPayer;
	}

	public void setShippingEnabled(boolean shippingEnabled) {
		this.shippingEnabled = shippingEnabled;
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
		this.dynamicAmountCalculationEnabled = enabled;
	}

	/**
	 * Keeps the payment and the delegate for the checkout activity and returns the intent that
	 * starts it.
	 */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		this.payment = payment;
		this.delegate = delegate;
		return new Intent(context, PayPalActivity.class);
	}
}
