/*
 * Lazily created singleton that loads the usable shops, keyed by shop ID, from PaymentConfig. If
 * the config returns null, it uses an empty TreeMap. It also remembers the shop that was last
 * entered successfully. refreshManager replaces the instance, which reloads the map and resets
 * curShop to null.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.util.Log;

import com.telrelix.logic.PaymentConfig;

import java.util.Map;
import java.util.TreeMap;

public class ShopManager {
	public static final int SHOP_ALIPAY = 0;
	public static final int SHOP_SHENZHOUFU_MOBILE = 1;
	public static final int SHOP_SHENZHOUFU_UNICOM = 2;
	public static final int SHOP_CHECKOUT = 3;
	public static final int SHOP_TELRELIX = 4;
	public static final int SHOP_EGAME_SMS = 5;
	public static final int SHOP_EGAME_NET = 6;
	
	private final static String TAG = "ShopManager";
	public static ShopManager shopMgr = null;
	private PayShop curShop = null;
	/**
	 * Field initializers run before the constructor body, so the null check below sees the map
	 * PaymentConfig returned.
	 */
	Map<Integer, PayShop> shopMap = PaymentConfig.getInstance().getAllUseableShops();
	
	private ShopManager(){	
		if(shopMap == null)
			shopMap = new TreeMap<Integer, PayShop>();
		Log.e(TAG, "there are "+shopMap.size()+"useable to use");
	}
	public static ShopManager getInstant(){
		if(shopMgr==null)
			shopMgr = new ShopManager();
		return shopMgr;
	}
	public static void refreshManager(){
		shopMgr = new ShopManager();
	}
	
	private PayShop getShop(int ID){
		return shopMap.get(ID);
	}
	
	public PayShop getCurShop(){
		return this.curShop;
	}
	
	public boolean enterShop(int shopID, Context context){
		// getShop returns null for an unknown ID, and the next line then throws
		// NullPointerException.
		PayShop shop = this.getShop(shopID);
		boolean ret = shop.enterShop(context);
		// curShop changes only when the shop's enterShop returns true; a refusal keeps the
		// previous current shop.
		if(ret){
			curShop = shop;
		}
		return ret;
	}

	public Map<Integer, PayShop> getShopMap(){
		return shopMap;
	}
	
}
