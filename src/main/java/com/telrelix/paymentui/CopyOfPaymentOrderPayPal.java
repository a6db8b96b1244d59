/*
 * Shows the goods of the current shop in a spinner and pays for the chosen item after a
 * confirmation dialog. onCreate looks up layout, id, color, drawable and string tables by name,
 * binds the views and fills the spinner from the shop's goods list. Selecting a row stores its
 * index in goodsID and shows the item name. Confirming calls shop.pay with mHandler, which shows
 * status text in alerts or finishes the parent activity. The activity runs inside an ActivityGroup
 * parent, which it finishes on close and reuses to return to the payment method chooser.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CopyOfPaymentOrderPayPal extends Activity implements
		OnClickListener, Serializable {

	private static final String TAG = "PaymentOrderPayPal";
	private static final long serialVersionUID = 1L;

	private Spinner mSpinner;
	private Button mBtnCommit;
	private TextView mCharge;
	private AlertDialog mAlert;
	private List<String> mPaycountList;

	private ProgressDialog mProgress = null;
	private Dialog mDialog = null;

	/**
	 * -1 means no row has been selected yet; totalGold likewise holds the price of the selected
	 * goods only after a selection.
	 */
	private int totalGold = -1;
	private PayShop shop = null;
	private int goodsID = -1;

	private Resource layoutResource;
	private Resource idResource;
	private Resource colorResource;
	private Resource drawableResource;
	private Resource stringResource;

	/**
	 * Dismisses any progress dialog first. arg1 0 and 1 both show msg.obj in an alert titled from
	 * payment_alert_title, so obj must be non-null for them; arg1 2 finishes the parent unless it
	 * is already finishing, and other values only dismiss.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// 支付状态信息
			if (msg.arg1 == 0) {
				Log.i(TAG, "收到支付状态信息:" + msg.obj);
				mAlert = new AlertDialog.Builder(CopyOfPaymentOrderPayPal.this)
						.create();
				mAlert.setTitle(getText(R.getResourceValue(stringResource,
						"payment_alert_title")));
				mAlert.setMessage(msg.obj.toString());
				mAlert.show();
			}
			// 充值提示
			else if (msg.arg1 == 1) {
				mAlert = new AlertDialog.Builder(CopyOfPaymentOrderPayPal.this)
						.create();
				mAlert.setTitle(getText(R.getResourceValue(stringResource,
						"payment_alert_title")));
				mAlert.setMessage(msg.obj.toString());
				mAlert.show();
			}
			// 关闭
			else if (msg.arg1 == 2) {
				Log.i(TAG, "finish activity");
				if (!CopyOfPaymentOrderPayPal.this.getParent().isFinishing()) {
					CopyOfPaymentOrderPayPal.this.getParent().finish();
				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			layoutResource = R.getResource("layout");
			idResource = R.getResource("id");
			colorResource = R.getResource("color");
			drawableResource = R.getResource("drawable");
			stringResource = R.getResource("string");

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.getResourceValue(layoutResource,
					"order_checkout"));
			mBtnCommit = (Button) findViewById(R.getResourceValue(idResource,
					"order_ui_payment"));
			mBtnCommit.setOnClickListener(this);
			mCharge = (TextView) findViewById(R.getResourceValue(idResource,
					"order_ui_payment_charge"));

			// With no current shop the spinner gets an empty list, so the selection listener sets
			// blank charge text and the confirm dialog keeps its default message.
			shop = ShopManager.getInstant().getCurShop();
			if (shop != null) {
				mPaycountList = shop.getGoodsShowList();
				ImageView viewShopIcon = (ImageView) findViewById(R
						.getResourceValue(idResource,
								"order_ui_payment_icon"));
				viewShopIcon.setBackgroundResource(shop.getShopIconID());
				TextView textShopName = (TextView) findViewById(R
						.getResourceValue(idResource,
								"order_ui_payment_name"));
				textShopName.setText(shop.getShopName(this));
			} else {
				mPaycountList = new ArrayList<String>();
			}

			// 载入静态数组
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mPaycountList) {

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					// A new row is inflated on every call, ignoring convertView, so unselected
					// rows keep the layout's default look without any reset.
					View view = getLayoutInflater().inflate(
							R.getResourceValue(layoutResource,
									"payment_spinner_item"), parent, false);
					TextView priceLabel = (TextView) view
							.findViewById(R.getResourceValue(idResource,
									"payment_spinner_label"));
					priceLabel.setText(getItem(position));
					// Only the currently selected row gets the highlight text colour, background
					// and visible icon.
					if (position == mSpinner.getSelectedItemPosition()) {
						priceLabel.setTextColor(getResources().getColor(
								R.getResourceValue(colorResource,
										"selector_button_text_wh")));
						view.setBackgroundDrawable(getResources().getDrawable(
								R.getResourceValue(drawableResource,
										"selector_button_bg")));
						view.findViewById(
								R.getResourceValue(idResource,
										"payment_spinner_icon")).setVisibility(
								View.VISIBLE);
					}
					return view;
				}
			};

			mSpinner = (Spinner) findViewById(R.getResourceValue(idResource,
					"order_ui_select_money"));
			mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// ArrayAdapter uses the position as the row id, so arg3 equals the list index
					// later passed to shop.getGoods.
					goodsID = (int) arg3;
					// 设置参数
					String msg;

					// With no shop or no goods only the charge text is cleared; goodsID has still
					// been updated above.
					if (shop == null || mPaycountList.size() < 1) {
						msg = "";
					} else {
						totalGold = (int) shop.getGoods((int) arg3).getMoney();
						msg = String.format(
								getString(R.getResourceValue(stringResource,
										"payment_value_total")), shop.getGoods(
										goodsID).getName());
					}

					mCharge.setText(msg);
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			mSpinner.setAdapter(adapter);
			// 设置默认选中
			setDefaultMSpinner();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure returns to the payment method chooser, which assumes the parent is an
			// ActivityGroup.
			Toast.makeText(this, "Data error!", Toast.LENGTH_SHORT).show();
			PaymentEntry.startSubActivity((ActivityGroup)getParent(), "com.telrelix.paymentui.PaymentuiActivity");
		}

	}

	// 设置默认选中的价位
	private void setDefaultMSpinner() {
		try {
			int goodsIndex;
			// The configured default is a 1-based string, so "2" selects index 1; values outside 1
			// to the list size are logged and ignored, and a non-numeric value or a missing
			// current shop ends in the catch.
			if (ShopManager.getInstant().getCurShop().getDefaultGoodsIndex() != null) {
				goodsIndex = Integer.parseInt(ShopManager.getInstant()
						.getCurShop().getDefaultGoodsIndex()) - 1;
				if (goodsIndex >= 0 && goodsIndex < mPaycountList.size()) {
					mSpinner.setSelection(goodsIndex);
				} else {
					Log.e(TAG, "默认金额未设置或设置有误");
				}
			} else {
				Log.e(TAG, "默认金额未设置或设置有误");
			}
		} catch (Exception e) {
			// 可能会出现类型转换异常，因为配置中没有写数字
			Log.e(TAG, "默认金额未设置或设置有误");
		}
	}

	public void onClick(View v) {
		showConfirmPayDialog();
	}

	// 支付确认框
	public void showConfirmPayDialog() {
		String msg = "点击确认进入合作方支付界面";
		// Only a list with more than one item names the chosen goods in the prompt; a single-item
		// list keeps the fixed text.
		if (mPaycountList.size() > 1) {
			msg = String.format(
					getString(R.getResourceValue(stringResource,
							"payment_confirm")), shop.getGoods(goodsID)
							.getName());
		}

		mDialog = new AlertDialog.Builder(this)
				.setTitle("Confirm")
				.setMessage(msg)
				.setPositiveButton("Confirm",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// 商品信息不能为空
								if (shop != null && shop.getGoods(goodsID) != null) {
									Log.i(TAG, "进入支付环节");
									shop.pay(CopyOfPaymentOrderPayPal.this,
											goodsID, null, null, mHandler,
											0, 0);
								} else {
									Log.e(TAG, "商品信息获取失败");
									Toast.makeText(
											CopyOfPaymentOrderPayPal.this,
											"Purchase data error",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("Cancle", null).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 多种支付方式时，按返回键回到支付方式选择界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a single shop there is no chooser to go back to, so the key gets the default
		// handling.
		if(ShopManager.getInstant().getShopMap().size()==1){
			return super.onKeyDown(keyCode, event);
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back first loads the payment method chooser into the parent group, then the key
				// still passes to the default handling.
				PaymentEntry.startSubActivity((ActivityGroup)this.getParent(), "com.telrelix.paymentui.PaymentuiActivity");
			}
			return super.onKeyDown(keyCode, event);
			
		}
		
	}
}
