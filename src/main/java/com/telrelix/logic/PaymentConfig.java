/*
 * Singleton that keeps the configuration parsed by initData and builds PayShop objects from it.
 * getAllUseableShops loads the shop class named in the configuration by reflection and copies the
 * shop fields into it. It then refills that shop's goods list from the parsed goods in index
 * order. initData must run first; otherwise paymentCfgData is null, the resulting exception is
 * caught, and null is returned.
 */
package com.telrelix.logic;

import android.util.Log;

import com.telrelix.Tools.PaymentCfgData;
import com.telrelix.Tools.RdJsonFromString;
import com.telrelix.payshop.Goods;
import com.telrelix.payshop.PayShop;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PaymentConfig {

	private static final String TAG = "PaymentConfig";
	private PaymentCfgData paymentCfgData;


	/**
	 * Replaces any earlier configuration; if parsing fails, the stored value becomes null and
	 * later shop lookups return null.
	 */
	public void initData(String jdata) {
		paymentCfgData = new RdJsonFromString().readCfgFile(jdata);
		Log.i(TAG, "init OK");
	}

	

	private static PaymentConfig mInstans;

	/**
	 * Creates the instance on the first call, so every caller shares the configuration stored by
	 * initData.
	 */
	public static PaymentConfig getInstance() {
		if (mInstans == null) {
			mInstans = new PaymentConfig();
		} 
		return mInstans;
	}

	private PaymentConfig() {
	}

	public Map<Integer, PayShop> getAllUseableShops() {

		Map<Integer, PayShop> allUseableShops = null;
		try {
			allUseableShops = new TreeMap<Integer, PayShop>();
			// The named class must be a PayShop with an accessible no-arg constructor; otherwise
			// the exception is caught and null is returned.
			Class<?> classe = Class.forName(this.paymentCfgData.getShop_class_name());
			PayShop tmpshop = (PayShop)classe.newInstance();
			tmpshop.setShopID(Integer.parseInt(this.paymentCfgData.getPayshop_id()));
			tmpshop.setShopName(this.paymentCfgData.getShop_name());
			tmpshop.setOrderName(this.paymentCfgData.getOrder_class_name());
			tmpshop.setDefaultGoodsIndex(this.paymentCfgData.getDefault_goods_index());
			tmpshop.setOrderURL(this.paymentCfgData.getOrder_url());
			tmpshop.setReserve1(this.paymentCfgData.getReserve1());
			tmpshop.setReserve2(this.paymentCfgData.getReserve2());
			tmpshop.setReserve3(this.paymentCfgData.getReserve3());
			tmpshop.setReserve4(this.paymentCfgData.getReserve4());
			// setGoods clears and refills whatever list getGoodsList returns.
			List<Goods> tmpGoodslist = tmpshop.getGoodsList();
			Map<Integer, PaymentCfgData.GoodData> Goodsdata = this.paymentCfgData.getGoodsData();
			setGoods(tmpGoodslist,Goodsdata);
			// The map holds a single entry keyed by payshop_id, and any failure above yields null
			// rather than a partial map.
			allUseableShops.put(Integer.parseInt( this.paymentCfgData.getPayshop_id()), tmpshop);
			
		} catch (Exception e)
		{
			e.printStackTrace();
			allUseableShops = null;
		}
		return allUseableShops;
	}

	

	private void setGoods(List<Goods> to,Map<Integer, PaymentCfgData.GoodData> from)
	{
		Set<Integer> keySet = from.keySet();
		// Existing entries are removed first, so repeated calls do not accumulate goods.
		to.clear();
		for ( Integer key : keySet )
		{

			PaymentCfgData.GoodData goodData = from.get(key);
			// For example, "6.00" becomes 6.0f, while a non-numeric value throws and makes
			// getAllUseableShops return null.
			float Money = Float.parseFloat(goodData.getGood_money());
			String Name = goodData.getGood_name();
			String desc = goodData.getGood_desc();
			String chargept = goodData.getGood_chargept();
			String reserve1 = goodData.getReserve1();
			String reserve2 = goodData.getReserve2();
			String reserve3 = goodData.getReserve3();
			String reserve4 = goodData.getReserve4();
			
			Goods tmp = new Goods(Money, Name,desc, chargept,reserve1,reserve2,reserve3,reserve4);
			to.add(tmp);
		}
	}
}
