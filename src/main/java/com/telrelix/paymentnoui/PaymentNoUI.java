/*
 * Starts a payment with no chooser screen. getInstance returns one shared object that is rebound
 * to the latest activity. startCharge stores the caller's parameters in UserData, then start
 * passes the payment to the only registered shop, whose results come back through payHandler. With
 * zero or several shops no payment starts and an error toast is shown instead.
 */
package com.telrelix.paymentnoui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;
import com.telrelix.payshop.UserData;

import java.util.Set;

public class PaymentNoUI {
	private Activity mActivity;

	private static final String TAG = "PaymentNoUI";

	private static final String CFG_FILE_NAME = "joy_net_payment.chg";
	
	// 返回数据正常
		public static final int MSG_RET_INITDATE_OK = 1;
		// 返回 网络出错
		public static final int MSG_RET_NETERROR = 2;

		// 返回 网络数据出错
		public static final int MSG_RET_DATAERROR = 3;

		private static PaymentNoUI mInstance;

		private PaymentNoUI() {
			
		}

		/**
		 * Not synchronized; the activity is reassigned on every call, so later toasts and finish
		 * calls act on the most recent caller.
		 */
		public static PaymentNoUI getInstance(Activity activity) {
			if (mInstance == null) {
				mInstance = new PaymentNoUI();
			}
			mInstance.mActivity = activity;
			return mInstance;
		}

		public void startCharge(String appid,String instid,String uid,String reserve,String landscape,String gamePackageName){
			UserData.initData(uid, appid, instid, reserve, landscape,gamePackageName);
			start();
			
		}
		/**
		 * Messages with a null obj are ignored; arg1 2 finishes silently, 1 shows obj then
		 * finishes, 0 only shows obj, and other values do nothing.
		 */
		private Handler payHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (msg.arg1 == 2) {
						mActivity.finish();
					} else if (msg.arg1 == 1) {
						Toast.makeText(mActivity, msg.obj.toString(),
								Toast.LENGTH_LONG).show();
						mActivity.finish();
					} else if (msg.arg1 == 0) {
						Toast.makeText(mActivity, msg.obj.toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		// 直接调用支付方式
		private void start() {
			// 针对单支付方式模式，直接调用
			if (ShopManager.getInstant().getShopMap().size() == 1) {
				Set<Integer> keySet = ShopManager.getInstant().getShopMap().keySet();
				for (Integer i : keySet) {
					PayShop shop = ShopManager.getInstant().getShopMap().get(i);
					// Exactly one shop exists here, so this runs once, with goods index 0 and
					// empty strings or zeros for the remaining arguments.
					shop.pay(mActivity, 0, "", "", payHandler, 0, 0);
				}
			} else {
				Log.e(TAG , "超过1种支付方式，模式错误");
				Toast.makeText(mActivity, R.getResourceValue(R.getResource("string"), "purchasedata_error"), Toast.LENGTH_LONG).show();
			}
		}

}
