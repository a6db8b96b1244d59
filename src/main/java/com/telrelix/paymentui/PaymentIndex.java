/*
 * Launches a payment by reading the same eight string extras that PaymentEntry needs. It fixes the
 * orientation and shows a layout, then parses purchaseData into the shop map. When the first shop
 * has more than one goods item, it forwards every extra to PaymentEntry and finishes. Otherwise it
 * stays open as the context for a PaymentNoUI charge. A missing extra ends it with a toast.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.logic.PaymentConfig;
import com.telrelix.paymentnoui.PaymentNoUI;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;
import com.telrelix.payshop.UserData;

import java.util.Iterator;
import java.util.Set;

public class PaymentIndex extends Activity {
	private static final String TAG = "PaymentIndex";
	/**
	 * Layout 资源
	 */
	private Resource layoutResource;
	
	/**
	 * 字符串资源
	 */
	private Resource stringResource;
	
	private boolean isInitOK;

	private boolean isNeedUI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layoutResource = R.getResource("layout");
		stringResource = R.getResource("string");
		// 获取传入的数据
		Intent intent = getIntent();
		uId = intent.getStringExtra("uId");
		appId = intent.getStringExtra("appId");
		instId = intent.getStringExtra("instId");
		reserve = intent.getStringExtra("reserve");
		purchaseType = intent.getStringExtra("purchaseType");
		landscape = intent.getStringExtra("landscape");
		packageName = intent.getStringExtra("packageName");
		purchaseData = intent.getStringExtra("purchaseData");
		
		UserData.getInstant().setLandscape(landscape);
		UserData.getInstant().setGamePackageName(packageName);
		
		// 初始化横屏或竖屏
		if(landscape != null && landscape.equals("true"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
			
		// The layout is shown before validation, so it is briefly visible even when the launch is
		// rejected.
		setContentView(R.getResourceValue(layoutResource, "activity_payment_index"));
		
		if(uId != null && appId != null && instId != null
				&& reserve != null && packageName != null && purchaseData != null 
				&& purchaseType != null)
		{
			Log.i(TAG, "purchaseData ==> " + purchaseData);
			isInitOK = initData(purchaseData);
			// refreshManager is called after the shop-count check, whatever initData returned.
			ShopManager.refreshManager();
			if(isInitOK)
				isNeedUI = isNeedUI();
			// PaymentEntry receives the same extras and repeats validation and parsing itself.
			if(isNeedUI) {
				Intent it = new Intent(this,PaymentEntry.class);
				//需要的数据在这里传
				it.putExtra("uId", uId);
				it.putExtra("appId", appId);
				it.putExtra("instId", instId);
				it.putExtra("reserve", reserve);
				it.putExtra("purchaseType", purchaseType);
				it.putExtra("landscape", landscape);
				it.putExtra("packageName", packageName);
				it.putExtra("purchaseData", purchaseData);
				// 启动充值界面
				Log.i(TAG, "start paymentui");
				startActivity(it);
				// Finishing here keeps this launcher from staying beneath PaymentEntry.
				finish();
			} else {
				// 不需要启动充值页面
				PaymentNoUI p = PaymentNoUI.getInstance(PaymentIndex.this);
				p.startCharge(appId, instId, uId, reserve, landscape, packageName);
			}
			
		} else {
			Toast.makeText(PaymentIndex.this, R.getResourceValue(stringResource, "purchase_data_error"), Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	/**
	 * 初始化数据
	 * @return 初始化正常返回true否则false
	 */
	private boolean initData(String jsonString) {
		PaymentConfig.getInstance().initData(jsonString);
		ShopManager.getInstant();
		if(ShopManager.getInstant().getShopMap() != null && ShopManager.getInstant().getShopMap().size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否需要启动充值界面
	 */
	private boolean isNeedUI() {
		boolean isNeedUI = false;
		Set<Integer> keysSet = ShopManager.getInstant().getShopMap().keySet();
		Iterator<Integer> it = keysSet.iterator();
		// Only the first key the iterator yields is examined. A first shop with 2 goods gives
		// true; with 1 goods it gives false.
		if(it.hasNext()) {
			Integer i = it.next();
			PayShop payShop = ShopManager.getInstant().getShopMap().get(i);
			if(payShop.getGoodsList() != null && payShop.getGoodsList().size() > 1) {
				isNeedUI = true;
			} else {
				isNeedUI = false;
			}
		} 
		return isNeedUI;
	}
	
	/**
	 * uid
	 */
	private String uId = null;

	/**
	 * appid
	 */
	private String appId = null;

	/**
	 * instid
	 */
	private String instId = null;

	/**
	 * reserve 保留字段
	 */
	private String reserve = null;
	
	/**
	 * 购买类型
	 */
	private String purchaseType;
	
	/**
	 * 屏幕是否为横屏
	 */
	private String landscape;
	/**
	 * 包名
	 */
	private String packageName;
	
	/**
	 * 计费下发获取到purchaseData
	 */
	private String purchaseData = null;
}
