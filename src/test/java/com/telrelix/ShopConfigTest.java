/*
 * Checks that PaymentConfig turns a shop config JSON, built by Shops.config, into usable shops
 * keyed by shop id, and that a malformed or inconsistent config gives null instead of shops. Each
 * test goes through read, which feeds the PaymentConfig singleton and then queries it, so every
 * assertion depends on the initData call made just before.
 */
package com.telrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.logic.PaymentConfig;
import com.telrelix.payshop.PayPalShop;
import com.telrelix.payshop.PayShop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopConfigTest {
	/**
	 * The two calls must stay in this order on the same singleton; the map returned is what
	 * getAllUseableShops gives after this initData.
	 */
	private static Map<Integer, PayShop> read(String json) {
		PaymentConfig.getInstance().initData(json);
		return PaymentConfig.getInstance().getAllUseableShops();
	}

	@Test
	public void readsOneShopWithItsGoodsInOrder() throws Exception {
		Map<Integer, PayShop> shops = read(Shops.config(Shops.PAYPAL, Shops.ORDER,
				"http://127.0.0.1:8765/order", 11, "2").toString());
		// The key 7 comes from payshop_id "7", which the config holds as a string and the shop
		// exposes as an int.
		assertEquals(Collections.singleton(7), shops.keySet());
		PayShop shop = shops.get(7);
		assertTrue(shop instanceof PayPalShop);
		assertEquals(7, shop.getShopID());
		assertEquals("Shop", shop.getShopName());
		assertEquals(Shops.ORDER, shop.getOrderName());
		assertEquals("http://127.0.0.1:8765/order", shop.getOrderURL());
		assertEquals("2", shop.getDefaultGoodsIndex());
		assertEquals("APP-1", shop.getReserve1());
		assertEquals("http://127.0.0.1/ipn", shop.getReserve4());
		List<String> names = new ArrayList<String>();
		// Eleven goods make the order check meaningful: sorted as text, "Gold 10" would come right
		// after "Gold 1".
		for (int n = 1; n <= 11; n++)
			names.add("Gold " + n);
		assertEquals(names, shop.getGoodsShowList());
		// Index 9 is zero-based: it picks good10, whose price Shops.config sets to "10.99".
		assertEquals(10.99f, shop.getGoods(9).getMoney(), 0.001f);
	}

	@Test
	public void aBadConfigGivesNull() throws Exception {
		// The cases in turn are unparsable JSON, a missing reserve3, a non-numeric goods count, a
		// count of 3 with only good1 and good2 present, and a non-numeric price.
		assertNull(read("{not json"));
		JSONObject missingKey = Shops.config(Shops.PAYPAL, Shops.ORDER, "u", 2, "1");
		missingKey.remove("reserve3");
		assertNull(read(missingKey.toString()));
		assertNull(read(Shops.config(Shops.PAYPAL, Shops.ORDER, "u", 2, "1")
				.put("shop_goods_num", "two").toString()));
		assertNull(read(Shops.config(Shops.PAYPAL, Shops.ORDER, "u", 2, "1")
				.put("shop_goods_num", "3").toString()));
		JSONObject badMoney = Shops.config(Shops.PAYPAL, Shops.ORDER, "u", 2, "1");
		badMoney.getJSONObject("good2").put("good_money", "free");
		assertNull(read(badMoney.toString()));
	}
}
