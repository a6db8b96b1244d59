/*
 * Shows a checkout screen where the user picks one goods entry of the current shop from a spinner
 * and confirms payment for it. onCreate sizes every view from the display width, choosing
 * landscape or portrait sizes from a user-data flag. It fills the spinner from the shop's goods
 * show list and then preselects the shop's configured default. The selected position becomes
 * goodsID, and the confirm dialog passes goodsID to the shop's pay call together with mHandler.
 * mHandler reacts to messages by their arg1 code, showing toasts and possibly finishing the
 * parent, which the code treats as an ActivityGroup.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;
import com.telrelix.payshop.UserData;

import java.util.ArrayList;
import java.util.List;

public class PaymentOrderPayPal extends Activity implements View.OnClickListener {
	private static final String TAG = "PaymentOrderCheckOut";
	private AlertDialog mAlert;
	private TextView mCharge;
	private Button mBtnCommit;
	private Spinner mSpinner;
	/**
	 * Display strings for the spinner, one per goods entry; an empty list is used when there is no
	 * current shop, so the adapter can still count rows and report emptiness.
	 */
	private List<String> mPaycountList;
	private ProgressDialog mProgress = null;
	private Dialog mDialog = null;
	private int totalGold = -1;
	private PayShop shop = null;
	/**
	 * Stays -1 until the spinner reports a selection; after that it equals the selected position,
	 * because the adapter's getItemId returns the position.
	 */
	private int goodsID = -1;
	private Resource idResource;
	private Resource layoutResource;
	/**
	 * Ninety percent of the display width in pixels, set in onCreate; every padding, control size
	 * and text size here is a fraction of it, and the adapter's getView reads it too.
	 */
	private int screenWidth;
	private Resource drawableResource;
	private Resource colorResource;
	private Resource stringResource;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing resource name or view, or any other exception while binding the layout and
		// shop data, lands in the catch below.
		try{
			layoutResource = R.getResource("layout");
			idResource = R.getResource("id");
			colorResource = R.getResource("color");
			drawableResource= R.getResource("drawable");
			stringResource = R.getResource("string");
		
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			this.setContentView(R.getResourceValue(layoutResource, "order_checkout"));
			// The landscape sizes apply only when the flag is exactly the string "true"; null or
			// any other value takes the portrait branch.
			if(UserData.getInstant().getLandscape()!=null&&UserData.getInstant().getLandscape().equals("true")){
				// With a 1000 px wide display, screenWidth is 900, so the outer padding is 18 px,
				// the panel padding 36 px and the title text 45 px.
				screenWidth = (int)(getWindowManager().getDefaultDisplay().getWidth()*0.9);
				RelativeLayout mainLayout = (RelativeLayout)findViewById(R.getResourceValue(idResource, "order_main_layout"));
				mainLayout.setPadding(screenWidth/50, screenWidth/50, screenWidth/50, screenWidth/50);
				RelativeLayout mPayPanel = (RelativeLayout)findViewById(R.getResourceValue(idResource, "order_ui_paylayout"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mPayPanel.setLayoutParams(params);
				mPayPanel.setPadding(screenWidth/25, screenWidth/25, screenWidth/25, screenWidth/25);
				TextView mPaymentTitle = (TextView) findViewById(R.getResourceValue(idResource, "order_ui_payment_title"));
				mPaymentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
				shop = ShopManager.getInstant().getCurShop();
				if(shop != null){
					mPaycountList = shop.getGoodsShowList();
				}else{
					mPaycountList =  new ArrayList<String>();
				}
				mCharge = (TextView) findViewById(R.getResourceValue(idResource, "order_ui_payment_charge"));
				mCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
				mSpinner = (Spinner) findViewById(R.getResourceValue(idResource, "order_ui_select_money"));
				// The spinner is 70% of screenWidth wide and an eighth of that tall. For
				// screenWidth 900 that is 630 by 78 px, because integer division drops the
				// fraction.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						(int)(screenWidth*0.7), (int)(screenWidth*0.7)/8);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params1.addRule(RelativeLayout.BELOW, mPaymentTitle.getId());
				mSpinner.setLayoutParams(params1);
				mSpinner.setBackgroundResource(R.getResourceValue(drawableResource,"order_spinner_land"));
				 mBtnCommit = (Button) findViewById(R.getResourceValue(idResource, "order_ui_payment"));
				 mBtnCommit.setBackgroundResource(R.getResourceValue(drawableResource,"order_button_land"));
				 RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							(int)(screenWidth*0.7), (int)(screenWidth*0.7)/8);
					params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params2.addRule(RelativeLayout.BELOW,mCharge.getId());
					mBtnCommit.setLayoutParams(params2);
			}else{
				// Same base width as landscape, but the outer padding is a 25th rather than a
				// 50th, giving 36 px for screenWidth 900.
				screenWidth = (int)(getWindowManager().getDefaultDisplay().getWidth()*0.9);
				RelativeLayout mainLayout = (RelativeLayout)findViewById(R.getResourceValue(idResource, "order_main_layout"));
				mainLayout.setPadding(screenWidth/25, screenWidth/25, screenWidth/25, screenWidth/25);
				RelativeLayout mPayPanel = (RelativeLayout)findViewById(R.getResourceValue(idResource, "order_ui_paylayout"));
				// The panel height is 75% of 90% of screenWidth. For screenWidth 900, w is 810 and
				// the height is 607, because the cast truncates 607.5.
				int w = (int)(screenWidth*0.9);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int)(w*0.75));
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mPayPanel.setLayoutParams(params);
				mPayPanel.setPadding(screenWidth/25, screenWidth/25, screenWidth/25, screenWidth/25);
				TextView mPaymentTitle = (TextView) findViewById(R.getResourceValue(idResource, "order_ui_payment_title"));
				mPaymentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/15);
				shop = ShopManager.getInstant().getCurShop();
				if(shop != null){
					mPaycountList = shop.getGoodsShowList();
				}else{
					mPaycountList =  new ArrayList<String>();
				}
				mCharge = (TextView) findViewById(R.getResourceValue(idResource, "order_ui_payment_charge"));
				mCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/15);
				mSpinner = (Spinner) findViewById(R.getResourceValue(idResource, "order_ui_select_money"));
				// Portrait controls are a fifth as tall as they are wide, 630 by 126 px for
				// screenWidth 900, and keep the layout's own backgrounds.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						(int)(screenWidth*0.7), (int)(screenWidth*0.7)/5);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params1.addRule(RelativeLayout.BELOW, mPaymentTitle.getId());
				mSpinner.setLayoutParams(params1);
				 mBtnCommit = (Button) findViewById(R.getResourceValue(idResource, "order_ui_payment"));
				 RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							(int)(screenWidth*0.7), (int)(screenWidth*0.7)/5);
					params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params2.addRule(RelativeLayout.BELOW, mCharge.getId());
					mBtnCommit.setLayoutParams(params2);
			}
			
			mBtnCommit.setOnClickListener(this);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg3 is the row id, which getItemId sets to the position.
					goodsID = (int)arg3;
						String tip = "";
						// The charge text is filled only when there are two or more entries; with
						// one or none the label is set to an empty string.
						if(shop != null && mPaycountList.size()>1){
							tip = String.format(getString(R.getResourceValue(stringResource,"order_total")), shop.getGoods(goodsID).getName());
						}
					mCharge.setText(tip);
					
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			
			// Reads mPaycountList on every call and keeps no observers, so later changes to that
			// list are never announced to the spinner.
			SpinnerAdapter mAdapter = new SpinnerAdapter() {
				
				public void unregisterDataSetObserver(
						DataSetObserver observer) {
					
				}
				
				public void registerDataSetObserver(DataSetObserver observer) {
					
				}
				
				public boolean isEmpty() {
					return mPaycountList.isEmpty();
				}
				
				public boolean hasStableIds() {
					return false;
				}
				
				public int getViewTypeCount() {
					return 0;
				}
				
				// Inflates a fresh row on each call without reusing convertView. The label text is
				// a 30th of screenWidth in landscape and a 20th in portrait, with the same left
				// padding in both.
				public View getView(int position, View convertView, ViewGroup parent) {
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = mLayoutInflater.inflate(R.getResourceValue(layoutResource,"payment_spinner_item"), null);
					Log.i(TAG, (v==null)+"");
					TextView mLabel = (TextView) v.findViewById(R.getResourceValue(idResource,"payment_spinner_label"));
					if(UserData.getInstant().getLandscape()!=null&&UserData.getInstant().getLandscape().equals("true")){
						mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);
						mLabel.setText(getItem(position).toString());
						v.setPadding(screenWidth / 25, 0, 0, 0);
					}else{
						mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
						mLabel.setText(getItem(position).toString());
						v.setPadding(screenWidth / 25, 0, 0, 0);
					}
					
					return v;
				}
				
				public int getItemViewType(int position) {
					return position;
				}
				
				public long getItemId(int position) {
					return position;
				}
				
				public Object getItem(int position) {
					return mPaycountList.get(position);
				}
				
				public int getCount() {
					return mPaycountList.size();
				}
				
				// Drop-down rows use the platform's standard checked item layout instead of the
				// custom row used for the closed spinner.
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					CheckedTextView text = (CheckedTextView) mLayoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
					text.setText(getItem(position).toString());
					return text;
				}
			};
			
			mSpinner.setAdapter(mAdapter);
			// Must run after setAdapter, because the default index is checked against the list
			// size and then applied to the spinner.
			setDefaultMSpinner();
		}catch (Exception e) {
			//如果解析错误，重新返回主界面
			e.printStackTrace();
			// Looks up the string table again rather than using stringResource, which is still
			// unset if the failure happened before it was assigned.
			Toast.makeText(this, R.getResourceValue(R.getResource("string"),"purchasedata_error"), Toast.LENGTH_SHORT).show();
			// Hands the parent, cast to ActivityGroup, and the shop list activity's class name to
			// PaymentEntry.
			PaymentEntry.startSubActivity(
					(ActivityGroup)getParent(), "com.telrelix.paymentui.PaymentuiActivity");
		}
		
	}

	
	/**
	 * The shop's default is a 1-based number string, so "2" selects position 1. A null value, an
	 * out-of-range index, a non-numeric string or a missing current shop is only logged, and the
	 * spinner keeps its own initial selection.
	 */
	private void setDefaultMSpinner() {
		try{
			if(ShopManager.getInstant().getCurShop().getDefaultGoodsIndex() != null){
				int index = Integer.parseInt(ShopManager.getInstant().getCurShop().getDefaultGoodsIndex())-1;
				if(index>=0&&index<mPaycountList.size())
					mSpinner.setSelection(index);
				else{
					/**
					 *  未配置或者配置错误
					 */
					Log.e(TAG, "默认金额未设置或设置有误");
				}
			}else{
				/**
				 *  未配置或者配置错误
				 */
				Log.e(TAG, "默认金额未设置或设置有误");
			}
		}catch(Exception e){
				/**
				 *  未配置或者配置错误
				 */
				Log.e(TAG, "默认金额未设置或设置有误");
		}
	}

	

	/**
	 * Dismisses any progress dialog first, then branches on arg1. Code 0 only toasts msg.obj, 1
	 * toasts it and finishes the parent, and 2 finishes the parent without a toast; any other code
	 * only dismisses the dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if( mProgress != null)
				mProgress.dismiss();
			if(msg.arg1 == 0){
				Log.i(TAG, "收到支付状态信息:"+msg.obj);
				Toast.makeText(PaymentOrderPayPal.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}else if(msg.arg1 == 1){
				Toast.makeText(PaymentOrderPayPal.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				if(!getParent().isFinishing())
					getParent().finish();
			}else if( msg.arg1 == 2){
				Log.i(TAG, "finish activity");
				if(!getParent().isFinishing())
					getParent().finish();
			}
		}
	};



	/**
	 * The listener is registered only on the commit button, so every click opens the confirmation
	 * dialog.
	 */
	public void onClick(View arg0) {
		showConfirmPayDialog();
		
	}
	
	/**
	 * Without a current shop the dialog names no goods, and Confirm shows the purchase data error.
	 */
	public void showConfirmPayDialog(){
		// When a shop exists, getGoods is called with the current goodsID before any null check,
		// so a selection must already be resolved here.
		String payInfo = shop != null ? shop.getGoods(goodsID).getName() : "";
			String msg = String.format(getString(R.getResourceValue(stringResource, "payment_confirm"))
					, payInfo);
		mDialog = new AlertDialog.Builder(this)
		.setTitle("Confirm").setMessage(msg)
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				// The goods entry is looked up again at confirm time. If it or the shop is null, the
				// purchase data error is shown and no payment starts.
				if(shop != null && shop.getGoods(goodsID)!= null ){
					Log.i(TAG, "进入支付环节");
					// mHandler is handed to the pay call here, making it the handler that receives
					// any status messages the call sends.
					shop.pay(PaymentOrderPayPal.this, goodsID,null,null, mHandler, 0,0);
				}else{
					Log.e(TAG, "商品信息获取失败");
					Toast.makeText(PaymentOrderPayPal.this, R.getResourceValue(R.getResource("string"),"purchasedata_error") , Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("Cancle", null ).show(); 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isUsed;
		// With exactly one shop, every key gets the default handling. With any other count, Back
		// is consumed and returns to the shop list activity, while other keys are handled
		// normally.
		if (ShopManager.getInstant().getShopMap().size() == 1) {
			isUsed = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				// 多于一个支付方式，返回当前列表
				PaymentEntry
						.startSubActivity((ActivityGroup)getParent(), "com.telrelix.paymentui.PaymentuiActivity");
				isUsed = true;
			} else
				isUsed = super.onKeyDown(keyCode, event);
		}
		return isUsed;
	}
	

	
	
}
