/*
 * Hosts the payment sub-screens inside one ActivityGroup window. onCreate reads seven string
 * extras, rejects the launch if any is missing, and parses purchaseData into the shop map. If the
 * first shop has several goods, initUI builds the framed layout and posts a message to mHandler,
 * whose start() picks the sub-screen for the container. Otherwise a spinner fills the screen and
 * PaymentNoUI starts the charge at once. The static curWinID and idResource are shared with the
 * static startSubActivity. Every error path shows a toast and goes through finish(), which sets
 * the result from CallBackHolder.
 */
package com.telrelix.paymentui;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.Tools.Tools;
import com.telrelix.logic.PaymentConfig;
import com.telrelix.paymentnoui.PaymentNoUI;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;
import com.telrelix.payshop.UserData;

import java.util.Iterator;
import java.util.Set;

public class PaymentEntry extends ActivityGroup {
	/**
	 * 网络异常
	 */
	public static final int MSG_RET_NETERROR = 2;
	/**
	 * 初始化数据成功
	 */
	public static final int MSG_RET_INITDATE_OK = 1;
	/**
	 * 数据异常
	 */
	public static final int MSG_RET_DATAERROR = 3;

	/**
	 * 充值列表界面类名
	 */
	public static final String ACTION_PAYLIST = "com.telrelix.paymentui.PaymentuiActivity";

	public static final int RESULT_OK = 1;
	public static final int RESULT_FAIL = 0;

	/**
	 * 返回按钮
	 */
	Button btnBack = null;

	private static final String TAG = "PaymentEntry";

	private static final String URL = "http://pay.example/order/order.php";

	/**
	 * 当前子界面类名
	 */
	static String curWinID;
	/**
	 * Layout 资源
	 */
	private Resource layoutResource;
	/**
	 * ID资源
	 */
	private static Resource idResource;
	/**
	 * 字符串资源
	 */
	private Resource stringResource;

	/**
	 * 是否启用ui
	 */
	private boolean isNeedUI;

	/**
	 * 数据初始化状态，true为正常，false为异常
	 */
	private boolean isInitOK;

	/**
	 * 购买类型
	 */
	String purchaseType;

	/**
	 * uid
	 */
	String uid = null;

	/**
	 * appid
	 */
	String appid = null;

	/**
	 * instid
	 */
	String instid = null;

	/**
	 * reserve 保留字段
	 */
	String reserve = null;

	/**
	 * 是否为计费下发充值
	 */
	boolean isPayService = false;
	
	/**
	 * 计费下发获取到purchaseData
	 */
	String purchaseData = null;

	/**
	 * 屏幕是否为横屏
	 */
	private String landscape;
	/**
	 * 包名
	 */
	private String packageName;
	
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// 初始化资源
			layoutResource = R.getResource("layout");
			// idResource is static and only assigned here, so the static startSubActivity can find
			// the container only after a PaymentEntry onCreate has stored it.
			idResource = R.getResource("id");
			stringResource = R.getResource("string");
			// 继续处理
			super.onCreate(savedInstanceState);
			// Window features must be requested before any content is set, which is why this comes
			// before the setContentView calls in initUI and initNoUI.
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 获取传入的数据
			Intent intent = getIntent();
			uid = intent.getStringExtra("uId");
			appid = intent.getStringExtra("appId");
			instid = intent.getStringExtra("instId");
			reserve = intent.getStringExtra("reserve");
			purchaseType = intent.getStringExtra("purchaseType");
			landscape = intent.getStringExtra("landscape");
			packageName = intent.getStringExtra("packageName");
			purchaseData = intent.getStringExtra("purchaseData");

			// These three values reach the shared UserData singleton before validation, so they
			// are stored even when the activity then finishes with an error.
			UserData.getInstant().setPurchaseType(purchaseType);
			UserData.getInstant().setLandscape(landscape);
			UserData.getInstant().setGamePackageName(packageName);

			// A missing extra for any of the seven names is enough to reject the launch with the
			// same toast as bad purchase data.
			if (uid != null && appid != null && instid != null
					&& reserve != null && packageName != null
					&& purchaseData != null && purchaseType != null) {
				Log.i(TAG, "purchaseData ==> " + purchaseData);
				// 初始化数据
				isInitOK = initData(purchaseData);
				ShopManager.refreshManager();
				if (isInitOK) {
					// The full UI is chosen when the first shop in the map has more than one goods
					// item; with one item or none, the charge starts directly under a spinner.
					isNeedUI = isNeedUI();
					if (isNeedUI) {
						// 需要启动充值界面
						initUI();
					} else {
						// 不需要启动ui
						initNoUI();
						PaymentNoUI paymentNoUI = PaymentNoUI.getInstance(this);
						paymentNoUI.startCharge(appid, instid, uid, reserve,
								landscape, packageName);
					}
				} else {
					Toast.makeText(
							PaymentEntry.this,
							R.getResourceValue(stringResource,
									"purchase_data_error"), Toast.LENGTH_LONG)
							.show();
					PaymentEntry.this.finish();
				}
			} else {
				Toast.makeText(
						PaymentEntry.this,
						R.getResourceValue(stringResource,
								"purchase_data_error"), Toast.LENGTH_LONG)
						.show();
				PaymentEntry.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "进入充值界面失败");
			Toast.makeText(PaymentEntry.this,
					R.getResourceValue(stringResource, "purchase_data_error"),
					Toast.LENGTH_LONG).show();
			PaymentEntry.this.finish();
		}
	}

	/**
	 * 进度框
	 */
	ProgressDialog mProgress = null;

	/**
	 * 关闭进度框
	 */
	void closeProgress() {
		// Clearing the field after dismissing makes a second call a no-op; exceptions from dismiss
		// are only printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is built while the activity is constructed on the main thread. Messages posted
	 * from initUI are therefore handled on a later pass of the main loop, after onCreate has
	 * returned and the layout is in place.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RET_DATAERROR: {
				Log.e(TAG, "读取配置数据有误！");
				Tools.Toast(
						PaymentEntry.this,
						R.getResourceValue(stringResource, "err_userdata"));
				PaymentEntry.this.finish();
			}
				break;
			case MSG_RET_INITDATE_OK: {
				start();
			}
				break;
			case MSG_RET_NETERROR: {
				Tools.Toast(PaymentEntry.this,
						R.getResourceValue(stringResource, "err_net"));
				PaymentEntry.this.finish();
			}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 启动子界面
	 * 
	 * @param parent
	 * @param activitySimpleName
	 * @return 启动成功返回true，否则false
	 */
	public static boolean startSubActivity(ActivityGroup parent,
			String activitySimpleName) {
		boolean ret = true;
		System.out.println(activitySimpleName);
		Intent intent = null;
		try {
			// Class.forName needs a fully qualified name, as ACTION_PAYLIST is, and the same
			// string later serves as the local activity id. On failure a toast is shown and false
			// is returned without touching curWinID or the container.
			intent = new Intent(parent, Class.forName(activitySimpleName));
		} catch (ClassNotFoundException e) {
			intent = new Intent(parent, PaymentuiActivity.class);
			Toast.makeText(
					parent,
					R.getResourceValue(
							R.getResource("string"),
							"purchasedata_error"),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
		try {
			// curWinID is set before the screen starts, so it holds the requested name even when
			// the start below throws.
			curWinID = activitySimpleName;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The container must exist in the parent's current layout, which initUI provides.
			// Removing its views before adding the new decor view keeps only one sub-screen
			// visible at a time.
			FrameLayout fl = (FrameLayout) parent.findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_container"));
			fl.removeAllViews();
			// The activity is registered under activitySimpleName, which is what
			// getLocalActivityManager().getCurrentId() returns in the back-button handler.
			Window w = parent.getLocalActivityManager().startActivity(
					activitySimpleName, intent);
			fl.addView(w.getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					parent,
					R.getResourceValue(
							R.getResource("string"),
							"purchasedata_error"),
					Toast.LENGTH_LONG).show();
			Log.e(TAG, "进入计费子界面失败");
			ret = false;
		}
		return ret;
	}

	/**
	 * 启动子界面
	 * 
	 * @param parent
	 * @param activitySimpleName
	 * @param info
	 *            不定量的intent传递过去的数据
	 * @return 启动成功返回true，否则false
	 */
	public static boolean startSubActivity(ActivityGroup parent,
			String activitySimpleName, String... info) {
		// Calls that pass only parent and name resolve to the two-argument overload, so this one
		// runs only when info strings or an explicit array are given.
		boolean ret = true;
		System.out.println(activitySimpleName);
		Intent intent = null;
		try {
			intent = new Intent(parent, Class.forName(activitySimpleName));
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Extras are named by position: info ("A", "B") becomes info0="A" and
					// info1="B".
					intent.putExtra("info" + i, info[i]);
				}
			}
		} catch (ClassNotFoundException e) {
			intent = new Intent(parent, PaymentuiActivity.class);
			Toast.makeText(
					parent,
					R.getResourceValue(
							R.getResource("string"),
							"purchasedata_error"),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
		try {
			curWinID = activitySimpleName;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FrameLayout fl = (FrameLayout) parent.findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_container"));
			fl.removeAllViews();
			Window w = parent.getLocalActivityManager().startActivity(
					activitySimpleName, intent);
			fl.addView(w.getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					parent,
					R.getResourceValue(
							R.getResource("string"),
							"purchasedata_error"),
					Toast.LENGTH_LONG).show();
			Log.e(TAG, "进入计费子界面失败");
			ret = false;
		}
		return ret;
	}

	/**
	 * 启动Activity
	 */
	private void start() {

		// 判断初始数据是否只有一个类型
		if(ShopManager.getInstant().getShopMap().size() == 1) {
			// With exactly one shop, its only key is taken from the key set to fetch that shop.
			Set<Integer> KeySet = ShopManager.getInstant().getShopMap().keySet();
			Iterator<Integer> it = KeySet.iterator();
			if(it.hasNext()) {
				Integer i = it.next();
				PayShop payShop = ShopManager.getInstant().getShopMap().get(i);
				// 判断支付类型是否有一个支付方式
				if(ShopManager.getInstant().enterShop(payShop.getShopID(), this)) {
					PaymentEntry.startSubActivity(PaymentEntry.this, payShop.getOrderName());
				} else {
					PaymentEntry.startSubActivity(PaymentEntry.this, ACTION_PAYLIST);
				}
			}
		} else {
			// start is reached only after initData has found at least one shop, so this branch
			// covers two or more shops, which always open the list.
			PaymentEntry.startSubActivity(PaymentEntry.this, ACTION_PAYLIST);
		}
	}

	/**
	 * With one shop, keys get default handling, so Back leaves the activity. With several shops,
	 * Back on a sub-screen returns to the list and consumes the key. Back on the list, or before
	 * any sub-screen was shown, falls through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if(ShopManager.getInstant().getShopMap().size() == 1) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				String nextWinID = ACTION_PAYLIST;
				// curWinID is static and stays null until the first startSubActivity call, so Back
				// before any sub-screen falls through to default handling.
				if (curWinID != null && !curWinID.equals(ACTION_PAYLIST)) {
					PaymentEntry.startSubActivity(PaymentEntry.this,
							nextWinID);
				} else {
					ret = super.onKeyDown(keyCode, event);
				}
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

	/**
	 * Clearing the shared UserData means a later payment starts with no buyer data left from this
	 * one.
	 */
	protected void onDestroy() {
		UserData.getInstant().clearData();
		closeProgress();
		super.onDestroy();
	};

	protected void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	};

	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	};

	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	};

	/**
	 * 初始化ui
	 */
	private void initUI() {

		// Only the exact string "true" selects landscape; null or any other value gives portrait.
		if (UserData.getInstant().getLandscape() != null
				&& UserData.getInstant().getLandscape().equals("true")) // 横向界面
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.getResourceValue(layoutResource,
					"payment_index_land"));
			// The display width is scaled to 90%. For a 1280 px display, screenWidth = 1152 and
			// the main view is (int)(1152 × 0.80) = 921 px wide.
			screenWidth = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 0.90);
			// 设置字体的大小
			RelativeLayout rl = (RelativeLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_main_view"));
			rl.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.80), FrameLayout.LayoutParams.FILL_PARENT));

			FrameLayout mTitle = (FrameLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_ListTitle"));
			// Title height is (int)(1152 × 0.6) = 691, divided by 7 = 98 px. Back text is 1152/30
			// = 38 px and container margins are 1152/50 = 23 px.
			int titleHeight = (int) (screenWidth * 0.6);
			mTitle.setLayoutParams(new RelativeLayout.LayoutParams(
					screenWidth, titleHeight / 7));
			btnBack = (Button) findViewById(R.getResourceValue(idResource,
					"net_game_payment_back"));
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 30);
			FrameLayout frameLayout = (FrameLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_container"));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					screenWidth, FrameLayout.LayoutParams.FILL_PARENT);
			titleParams.setMargins(screenWidth / 50, 0, screenWidth / 50,
					screenWidth / 50);
			titleParams.addRule(RelativeLayout.BELOW, mTitle.getId());
			frameLayout.setLayoutParams(titleParams);
		} else// 竖向界面
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.getResourceValue(layoutResource, "payment_index"));
			screenWidth = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 0.90);
			btnBack = (Button) findViewById(R.getResourceValue(idResource,
					"net_game_payment_back"));
			RelativeLayout rl = (RelativeLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_main_view"));
			// For a 720 px display, screenWidth = 648 and the main view height is (int)(648 × 1.4)
			// = 907 px.
			int height = (int) (screenWidth * 1.4);
			rl.setLayoutParams(new FrameLayout.LayoutParams(
					screenWidth, height));
			FrameLayout mTitle = (FrameLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_ListTitle"));
			// 648 − 12 − 12 = 624, which is also used as the container width. The title is 648 − 6
			// = 642 px wide and 624/7 = 89 px high, and back text is 648/20 = 32 px.
			int titleHeight = screenWidth - screenWidth / 50 - screenWidth / 50;
			mTitle.setLayoutParams(new RelativeLayout.LayoutParams((screenWidth - screenWidth
					/ 100), titleHeight / 7));
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
			FrameLayout frameLayout = (FrameLayout) findViewById(R
					.getResourceValue(idResource,
							"net_game_payment_container"));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					titleHeight, FrameLayout.LayoutParams.FILL_PARENT);
			int left = screenWidth / 50;
			int top = screenWidth / 50;
			int right = screenWidth / 50;
			int bottom = screenWidth / 50;
			titleParams.setMargins(left, top, right, bottom);
			titleParams.addRule(RelativeLayout.BELOW, mTitle.getId());
			frameLayout.setLayoutParams(titleParams);
		}
		btnBack = (Button) findViewById(R.getResourceValue(idResource,
				"net_game_payment_back"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With one shop the button closes the activity. With several, it closes from the
				// list screen and returns to the list from any other sub-screen.
				if(ShopManager.getInstant().getShopMap().size() == 1) {
					PaymentEntry.this.finish();
				} else {
					if (getLocalActivityManager().getCurrentId().equals(
							ACTION_PAYLIST)) {
						PaymentEntry.this.finish();
					} else {
						PaymentEntry.startSubActivity(PaymentEntry.this,
								ACTION_PAYLIST);
					}
				}
			}
		});
		Log.i(TAG, "uid = " + uid + "  appid = " + appid + " instid = "
				+ instid + " reserve = " + reserve);
		// Rather than calling start directly, a message is posted, so sub-screen selection runs
		// after onCreate returns. The data-error branch finishes the activity through the handler.
		if (uid != null && appid != null && instid != null
				&& purchaseType != null) {
			UserData.initBuyerData(uid, appid, instid, reserve, "", 0, 0, "");
			UserData.getInstant().setPurchaseType(purchaseType);
			Message msg = new Message();
			msg.what = MSG_RET_INITDATE_OK;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_RET_DATAERROR;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @return 初始化正常返回true否则false
	 */
	private boolean initData(String jsonString) {
		// Returns false both when the shop map is null and when parsing left it empty.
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
		// Only the first key the iterator yields is examined, so goods counts of other shops do
		// not matter. A first shop with 3 goods gives true; with 1 goods it gives false.
		Set<Integer> keysSet = ShopManager.getInstant().getShopMap().keySet();
		Iterator<Integer> it = keysSet.iterator();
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
	 * 初始化不需要充值界面的处理
	 */
	private void initNoUI() {
		if("true".equals(landscape))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		
		RelativeLayout relativeLayout = new RelativeLayout(PaymentEntry.this);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		ProgressBar progressBar = new ProgressBar(PaymentEntry.this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = 10;
		progressBar.setLayoutParams(layoutParams);
		// The bar needs an id so the text's BELOW rule can anchor to it; without one the text
		// would not sit under the spinner.
		progressBar.setId(1);
		TextView textView = new TextView(PaymentEntry.this);
		textView.setSingleLine(true);
		textView.setText(R.getResourceValue(stringResource, "payment_wait"));
		RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textlayoutParams.addRule(RelativeLayout.BELOW, progressBar.getId());
		textView.setPadding(10, 10, 10, 10);
		textView.setLayoutParams(textlayoutParams);
		relativeLayout.addView(progressBar);
		relativeLayout.addView(textView);

		setContentView(relativeLayout);
		Log.i(TAG, "init ui ok");
	}

	public void finish() {
		// The result must be set before super.finish for the caller to receive it; every exit path
		// in this class, including onStop, passes through here.
		this.setResult(CallBackHolder.getStatu());
		super.finish();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		// Once stopped, the activity finishes itself, so leaving the screen ends the payment with
		// the current CallBackHolder status as the result.
		this.finish();
		super.onStop();
	}
}
