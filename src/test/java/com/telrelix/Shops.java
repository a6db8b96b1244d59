/*
 * Builds the inputs that tests feed the payment code: a shop config JSON with numbered goods, the
 * intent a game uses to open PaymentIndex, and a lookup of the sub-screen currently shown inside
 * an ActivityGroup.
 */
package com.telrelix;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.telrelix.paymentui.PaymentIndex;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Shop configs and the start that a game makes.
 */
public class Shops {
	/**
	 * Fully qualified class names that config writes into apk_shop_class_name and
	 * apk_order_class_name.
	 */
	public static final String PAYPAL = "com.telrelix.payshop.PayPalShop";
	public static final String FORTUMO = "com.telrelix.payshop.FortumoShop";
	public static final String ORDER = "com.telrelix.paymentui.PaymentOrderPayPal";
	public static final String COPY_ORDER = "com.telrelix.paymentui.CopyOfPaymentOrderPayPal";

	/**
	 * A shop of class shopClass with goods good1..goodN named "Gold n" at n + 0.99.
	 */
	public static JSONObject config(String shopClass, String orderClass, String orderUrl,
			int goods, String defaultIndex) throws JSONException {
		// Every value is a string, including payshop_id and shop_goods_num, so readers must parse
		// numbers; ShopConfigTest expects shop id 7 back as an int.
		JSONObject shop = new JSONObject()
				.put("payshop_id", "7").put("shop_name", "Shop")
				.put("order_url", orderUrl)
				.put("apk_shop_class_name", shopClass)
				.put("apk_order_class_name", orderClass)
				.put("reserve1", "APP-1").put("reserve2", "USD")
				.put("reserve3", "seller@example.com").put("reserve4", "http://127.0.0.1/ipn")
				.put("shop_goods_num", String.valueOf(goods))
				.put("default_goods_index", defaultIndex);
		// Goods are numbered from 1 to match shop_goods_num; for goods = 3 this adds good1 to
		// good3 priced "1.99", "2.99" and "3.99", and with goods = 0 it adds no good entries.
		for (int n = 1; n <= goods; n++) {
			shop.put("good" + n, new JSONObject()
					.put("good_money", n + ".99").put("good_name", "Gold " + n)
					.put("good_desc", "d" + n).put("good_chargept", "c" + n)
					.put("reserve1", "").put("reserve2", "").put("reserve3", "").put("reserve4", ""));
		}
		// The object is returned unserialized so a test can remove or overwrite keys before
		// calling toString.
		return shop;
	}

	/**
	 * The sub-screen that PaymentEntry shows in its container.
	 */
	public static Activity shown(ActivityGroup group) {
		// Asks the group's LocalActivityManager for the id of its current activity, then for the
		// activity under that id.
		return group.getLocalActivityManager().getActivity(group.getLocalActivityManager().getCurrentId());
	}

	/**
	 * The intent with which a game starts PaymentIndex.
	 */
	public static Intent index(String purchaseData, String landscape) {
		// The context comes from Robolectric's RuntimeEnvironment, so this needs a Robolectric
		// environment; landscape goes in as a String extra, not a boolean.
		return new Intent(RuntimeEnvironment.getApplication(), PaymentIndex.class)
				.putExtra("uId", "u1").putExtra("appId", "a1").putExtra("instId", "i1")
				.putExtra("reserve", "r1").putExtra("purchaseType", "p1")
				.putExtra("landscape", landscape).putExtra("packageName", "com.game")
				.putExtra("purchaseData", purchaseData);
	}
}
