/*
 * Feeds a ListView from a list of PayShop objects. The count and items come straight from the
 * list, and each row's id is its position. getView inflates payment_list_view_item only when no
 * recycled row is passed in, then sets the shop's icon and name on it.
 */
package com.telrelix.paymentui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.payshop.PayShop;

import java.util.ArrayList;

/**
 * PaymentuiActivity's list of shops: one row a shop, with its icon and configured name.
 */
public class PaymentViewAdapt extends BaseAdapter {
	private Context mContext;
	private ArrayList<PayShop> shopList;
	/**
	 * Both tables are looked up once here and reused by every getView call.
	 */
	private Resource layoutResource;
	private Resource idResource;

	public PaymentViewAdapt(Context context, ArrayList<PayShop> shopList) {
		this.mContext = context;
		// The list is kept by reference, so changes to it show on the next getCount, but only
		// after the ListView is told the data changed.
		this.shopList = shopList;
		layoutResource = R.getResource("layout");
		idResource = R.getResource("id");
	}

	public int getCount() {
		return shopList.size();
	}

	public Object getItem(int position) {
		return shopList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.getResourceValue(layoutResource, "payment_list_view_item"), parent, false);
		}
		PayShop shop = shopList.get(position);
		ImageView icon = (ImageView) v.findViewById(R.getResourceValue(idResource,
				"net_game_payment_payment_icon"));
		// A recycled row still shows the old shop, so icon and name are set on every call, not
		// only after inflating.
		icon.setImageResource(shop.getShopIconID());
		TextView name = (TextView) v.findViewById(R.getResourceValue(idResource,
				"net_game_payment_payment_name"));
		name.setText(shop.getShopName());
		return v;
	}
}
