/*
 * Lists each shop held by ShopManager and opens the chosen shop's order activity. onCreate copies
 * the shop map's values into shopList in the map's key iteration order. PaymentViewAdapt renders
 * that list, so a row's position indexes shopList directly. On a click the shop must first be
 * entered through ShopManager, and only a true result sends the shop's order name to PaymentEntry
 * with the parent ActivityGroup.
 */
package com.telrelix.paymentui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PaymentuiActivity extends Activity {
	private ListView mListView = null;
	View jmshop = null;
	ImageView jmIcon;
	TextView jmName;
	private ArrayList<PayShop> shopList;
	private Resource layoutResource;
	private Resource idResource;
	private static final int HandlerMsg_BuyerDataOK = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResource = R.getResource("layout");
		idResource = R.getResource("id");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.getResourceValue(layoutResource,"payment_payuimain"));
		
		jmIcon = (ImageView) this.findViewById(R.getResourceValue(idResource,"jmicon"));
		jmName = (TextView) this.findViewById(R.getResourceValue(idResource,"jmname"));
		mListView = (ListView) this.findViewById(R.getResourceValue(idResource,"listView"));
		shopList = new ArrayList<PayShop>();
		// Any failure while reading the shop map finishes the activity; the adapter below is still
		// set with whatever was copied before the failure.
		try {
			Map<Integer, PayShop> allShop = ShopManager.getInstant().getShopMap();
			Set<Integer> keySet = allShop.keySet();
			for (int i : keySet) {
				shopList.add(allShop.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		mListView.setAdapter(new PaymentViewAdapt(this, shopList));
		mListView.setOnItemClickListener(new PaymentListClickListener());
	}

	class PaymentListClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			PayShop payShop = shopList.get(position);
			// enterShop receives this activity as its context. A false result leaves the user on
			// the list and does nothing else.
			boolean canEnter = ShopManager.getInstant().enterShop(payShop.getShopID(), PaymentuiActivity.this);
			if (canEnter) {
					PaymentEntry.startSubActivity(
							(ActivityGroup)getParent(), payShop.getOrderName());
			}
		}
	}

}
