/*
 * Process-wide singleton that holds the current user's identifiers, exchange rates and purchase
 * type. The shops read these when building orders. Code that needs the data calls setWantData with
 * a Handler: before initialization the handler is queued as a Wanter, and after it gets its
 * message at once. initBuyerData sets the ready flag and then messages every queued handler.
 * initData sets the flag but messages no one.
 */
package com.telrelix.payshop;

import android.os.Handler;

import java.util.ArrayList;

public class UserData {
	private static UserData buyer = null;	

	String uid = null;
	String appId = null;
	String instId = null;
	String currencyName = null;
	String orderId = null;
	float exchange = 0;
	float joyExchange = 0;
	float accountJMGold = 0.0f;
	String reserveArg = null;
	String landscape = null;
	boolean isInitOK = false;
	String  gamePackageName = null;
	String purchaseType = null;
	
	/**
	 * Nothing here removes entries, so every later initBuyerData call messages the same handlers
	 * again.
	 */
	private ArrayList<Wanter> waitHandlers = new ArrayList<Wanter>();
	
	/**
	 * clearData sets the numeric fields to -1, overriding the 0 initializers above.
	 */
	private UserData(){
		this.clearData();
	}
	
	/**
	 * Equality compares only the handler, so registering the same handler again with a different
	 * message ID is dropped by contains.
	 */
	class Wanter{
		public Handler handler;
		public int handlerMsgID = 0;
		
		public Wanter(int handlerMsgID, Handler handler){
			this.handler = handler;
			this.handlerMsgID = handlerMsgID;
		}
		
		@Override
		public boolean equals(Object o) {
			return handler.equals(((Wanter)o).handler);
		}
	}
	
	public static UserData getInstant(){
		if(buyer==null){
			buyer = new UserData();
		}
		return buyer;
	}
	
	public static UserData initBuyerData(String uid,
										 String appId,
										 String instId,
										 String reserveArg,
										 String currencyName,
										 float exchange,  
										 float joyex,
										 String oid){
		buyer = UserData.getInstant();
		buyer.uid = uid;
		buyer.appId = appId;
		buyer.instId = instId;
		buyer.reserveArg = reserveArg;
		buyer.currencyName = currencyName;
		buyer.exchange = exchange;
		buyer.joyExchange = joyex;
		// Always reset to -1 here, the same value clearData uses, whatever the arguments are.
		buyer.accountJMGold = -1;
		buyer.orderId = oid;
		// The flag is set under the same lock setWantData uses. Each registration is therefore
		// either queued before the flag turns true, and messaged by the next line, or answered
		// directly.
		synchronized (buyer) {
			buyer.isInitOK = true;
		}
		buyer.sendMsgToWanters();
		return buyer;
	}
	
	public static void initData(String uId, String appId, String instId, 
			String reserveArg, String landscape, String gamePackageName){
		buyer = UserData.getInstant();
		buyer.uid = uId;
		buyer.appId = appId;
		buyer.instId = instId;
		buyer.reserveArg = reserveArg;
		buyer.landscape = landscape;
		buyer.gamePackageName = gamePackageName;
		// Sets the flag without the lock and without calling sendMsgToWanters, so handlers already
		// queued get no message from this path.
		buyer.isInitOK = true;
	}
	
	public void sendMsgToWanters(){
		for (Wanter wa : waitHandlers) {
			// Each handler gets an empty message with its own stored ID.
			wa.handler.sendEmptyMessage(wa.handlerMsgID);
		}
	}
	public void setWantData(Handler h, int handlerMsg){
		synchronized (this) {
			if(isInitOK==false){
				Wanter w = new Wanter(handlerMsg, h);
				if(waitHandlers.contains(w)==false)
					waitHandlers.add(w);
			}else{
				h.sendEmptyMessage(handlerMsg);
			}
		}
	}
	
	

	public String getPurchaseType() {
		return purchaseType;
	}
	public void setPurchaseType(String purchaseType) {
		this.purchaseType = purchaseType;
	}
	public void setLandscape(String landscape) {
		this.landscape = landscape;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public boolean isInitOK() {
		return isInitOK;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getInstId() {
		return instId;
	}
	public void setInstId(String instId) {
		this.instId = instId;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public float getExchange() {
		return exchange;
	}
	public void setExchange(float exchange) {
		this.exchange = exchange;
	}
	public float getAccountJMGold() {
		return accountJMGold;
	}
	public void setAccountJMGold(float accountJMGold) {
		this.accountJMGold = accountJMGold;
	}
	public float getJoyExchange() {
		return joyExchange;
	}
	public void setJoyExchange(float joyExchange) {
		this.joyExchange = joyExchange;
	}
	public String getReserveArg() {
		return reserveArg;
	}
	public void setReserveArg(String reserveArg) {
		this.reserveArg = reserveArg;
	}
	public String getLandscape() {
		return landscape;
	}
	public String getGamePackageName() {
		return gamePackageName;
	}
	
	/**
	 * Leaves orderId, reserveArg, landscape, gamePackageName, purchaseType and waitHandlers as
	 * they were. Because isInitOK becomes false, new setWantData calls queue again.
	 */
	public void clearData(){
		uid = null;
		appId = null;
		instId = null;
		currencyName = null;
		exchange = -1;
		joyExchange = -1;
		accountJMGold = -1;
		isInitOK = false;
	}
	
}
