/*
 * Base class for one payment shop. It holds the configuration that each shop instance gets through
 * setters: display name, ID, name and icon resource IDs, order URL, and four reserve strings. It
 * also holds the goods list that pay indexes into. Subclasses implement enterShop and pay, and
 * ShopManager sets a shop as current only after its enterShop returns true.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class PayShop {
	//常量定义
	public static final int PAYRST_SEND_OK = 1;
	public static final int PAYRST_NET_ERROR = 2;
	public static final int PAYRST_WRONG_CHOOSE = 3;
	public static final int PAYRST_WRONG_USERDATA = 4;
	public static final int PAYRST_WRONG_RESULT_STR  = 5;
	public static final int PAYRST_UNKNOW_ERROR  = 6;
	
	/**
	 * Two name sources: getShopName() returns this string, while getShopName(Context) resolves
	 * shopNameId instead.
	 */
	protected String shopName = null;
	protected int shopID = 0;
	protected int shopNameId = 0;
	protected int shopIcon = 0;
	//该商店中包含的商品列表
	protected ArrayList<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * Used by subclasses as the target of the order request (FortumoShop) or passed on to the pay
	 * activity (PayPalShop).
	 */
	protected String orderURL = null;
	protected String orderName = null;
	protected String defaultGoodsIndex = null;
	/**
	 * Meaning depends on the subclass. FortumoShop sends reserve1/2 as "service" and "appSecret".
	 * PayPalShop sends all four as "paypalID", "currencyType", "recipient" and "ipnUrl".
	 */
	protected String reserve1 = null;
	protected String reserve2 = null;
	protected String reserve3 = null;
	protected String reserve4 = null;
	
	public abstract boolean enterShop(Context context);
	/**
	 * arrayIndex is a position in goodsList. handlerMsgID and handlerFailMsgID are not read by
	 * either shop shown here.
	 */
	public abstract boolean pay(Context context, 
								int arrayIndex, 
								String note, 
								String note2,
								Handler handler, 
								int handlerMsgID,
								int handlerFailMsgID);
	public void setOrderURL(String url){
		this.orderURL = url;
	}
	public String getOrderURL(){return orderURL;}
	
	public  String getShopName(Context context){
		// Resources.getString throws Resources.NotFoundException if shopNameId is still 0 or is
		// not a string resource.
		return context.getResources().getString(this.shopNameId);
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public  String getShopName(){
		return shopName;
	}
	public  int getShopIconID(){
		return shopIcon;
	}
	public void setShopID(int id) {
		shopID = id;
	}
	public int getShopID(){
		return  shopID;
	}
	
	public int getShopNameId() {
		return shopNameId;
	}
	public void setShopNameId(int shopNameId) {
		this.shopNameId = shopNameId;
	}
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public String getDefaultGoodsIndex() {
		return defaultGoodsIndex;
	}
	public void setDefaultGoodsIndex(String defaultGoodsIndex) {
		this.defaultGoodsIndex = defaultGoodsIndex;
	}
	
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public String getReserve1(){
		return reserve1;
	}
	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}
	public String getReserve2(){
		return reserve2;
	}
	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}
	public String getReserve3(){
		return reserve3;
	}
	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}
	public String getReserve4(){
		return reserve4;
	}
	
	public ArrayList<Goods> getGoodsList(){
		// Returns the field itself, so changes a caller makes to the list change this shop's
		// goods.
		return goodsList;
	}
	public Goods getGoods(int arrayIndex){
		// Throws IndexOutOfBoundsException for an index outside goodsList.
		return goodsList.get(arrayIndex);
	}
	/**
	 * 获得商品的显示名称列表，用于在选项中显示
	 */
	public List<String> getGoodsShowList(){
		List<String> ls = new ArrayList<String>();
		for (Goods goods : goodsList) {
			// Goods with a null or empty name are skipped, so positions can shift from goodsList.
			// For example, names A, "", B give [A, B], and B moves from index 2 to 1.
			if(goods.getName() != null && !goods.getName().equals("")){
				ls.add(goods.getName());
			}
		}
		return ls;
	}
}
