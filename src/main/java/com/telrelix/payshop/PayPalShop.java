/*
 * Pays through PayPalPayActivity. The constructor looks up the shop's icon and name resource IDs
 * by name. pay gives the handler to PayPalHelper, then starts the activity. The extras it passes
 * are the four reserve values, the chosen goods' price and name, and orderURL. initLibrary sets up
 * the PayPal library, but only when no instance exists yet.
 */
package com.telrelix.payshop;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.paytype.paypalpaylib.PayPalHelper;
import com.telrelix.paytype.paypalpaylib.PayPalPayActivity;
import com.paypal.android.MEP.PayPal;

import java.util.Locale;

public class PayPalShop extends PayShop{
	private final static String TAG = "PayPalShop";
	private Resource stringResource = null;
	private Handler mHandler = null;
	private Context mContext = null;
	private Goods nowUseGoods = null;
	/**
	 * Resources named "payment_paypal" (drawable) and "paypal_name" (string) are looked up here,
	 * once per instance.
	 */
	public PayPalShop() {
		Resource drawableResource = R.getResource("drawable");
		stringResource = R.getResource("string");
		shopIcon = R.getResourceValue(drawableResource, "payment_paypal");
		shopNameId = R.getResourceValue(stringResource, "paypal_name");
	}
	
	@Override
	public boolean enterShop(Context context){
		return true;
	}
	
	@Override
	public boolean pay(Context context, 
			int arrayIndex, 
			String note, 
			String note2,
			Handler handler, 
			int handlerMsgID,
			int handlerFailMsgID){
		Log.i(TAG, "start pay");
		PayPalHelper.setmHandler(handler);
		// getGoods uses ArrayList.get, so an arrayIndex outside goodsList throws
		// IndexOutOfBoundsException before any activity starts.
		Goods nowUseGoods = this.getGoods(arrayIndex);
		Intent intent = new Intent(context , PayPalPayActivity.class);
		intent.putExtra("paypalID", reserve1);
		intent.putExtra("currencyType", reserve2);
		intent.putExtra("recipient", reserve3);
		intent.putExtra("ipnUrl", reserve4);
		// The money value becomes text through concatenation with "".
		intent.putExtra("subtotal", nowUseGoods.getMoney()+"");
		intent.putExtra("goodsName", nowUseGoods.getName());
		intent.putExtra("orderURL", orderURL);
		context.startActivity(intent);
		// Returns false on every call that gets this far.
		return false; 
	}
	
	private void callBack(String str, int result){
		if(mHandler!=null&&str!=null){
			Message msg = new Message();
			msg.arg1 = result;
			msg.obj = str;
			msg.setTarget(mHandler);
			msg.sendToTarget();
		}
		
	}
	
	/**
	 * PayPal.initWithAppID runs only when getInstance returns null. Later calls keep the first app
	 * ID and environment and skip the language and fee settings below.
	 */
	private void initLibrary(Context context, String paypalID, int environnement) {
		PayPal pp = PayPal.getInstance();
		// If the library is not initialized, initialize it.
		if (pp == null) {
			pp = PayPal.initWithAppID(context, paypalID, environnement);

			// -- These are required settings.
			pp.setLanguage(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()); // Sets the language for the library.
			pp.setFeesPayer(0); // Sets who pays
			// any transaction
			// fees.
			pp.setShippingEnabled(false);
			pp.setDynamicAmountCalculationEnabled(false); // Dynamic Amount
			// Calculation
			// allows you to set
			// tax and shipping
			// amounts based on
			// the user's
			// shipping address.
		}
	}

}
