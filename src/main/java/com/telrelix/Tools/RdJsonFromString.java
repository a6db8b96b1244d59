/*
 * Parses a JSON configuration string into a PaymentCfgData that holds shop-level fields and a map
 * of goods. readCfgFile reads the top-level shop keys, then reads one nested object per good under
 * the keys "good1" to "goodN", where N comes from shop_goods_num. Any parse failure during this
 * produces null instead of a partly filled object.
 */
package com.telrelix.Tools;

import android.util.Log;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RdJsonFromString
{
	private static final String TAG = "RdJson";
	/**
	 * Returns null if the JSON is malformed, a key is missing or the goods count is not numeric,
	 * so callers must check for null.
	 */
	public PaymentCfgData readCfgFile(String jstr)
	{
		PaymentCfgData ret = new PaymentCfgData();

		try
		{
			JSONObject jsonObjec = new JSONObject(jstr);
			setShopsCfgData(jsonObjec,ret);

		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"读取配置文件出错！");
			ret = null;
		}

		return ret;
	}
	
	private void setShopsCfgData(JSONObject shopsCfgData,PaymentCfgData shopData)
			throws JSONException
	{
			// Every key is required, because JSONObject.getString throws JSONException when a key
			// is absent, and that aborts the whole read.
			shopData.setPayshop_id(shopsCfgData.getString("payshop_id"));
			shopData.setShop_name(shopsCfgData.getString("shop_name"));
			shopData.setOrder_url(shopsCfgData.getString("order_url"));
			shopData.setShop_class_name(shopsCfgData.getString("apk_shop_class_name"));
			shopData.setOrder_class_name(shopsCfgData.getString("apk_order_class_name"));
			shopData.setReserve1(shopsCfgData.getString("reserve1"));
			shopData.setReserve2(shopsCfgData.getString("reserve2"));
			shopData.setReserve3(shopsCfgData.getString("reserve3"));
			shopData.setReserve4(shopsCfgData.getString("reserve4"));
			shopData.setShop_goods_num(shopsCfgData.getString("shop_goods_num"));
			shopData.setDefault_goods_index(shopsCfgData.getString("default_goods_index"));
			// A TreeMap keeps the goods sorted by index, so later iteration visits good1, good2
			// and so on in order.
			shopData.setGoodsData(new TreeMap<Integer, PaymentCfgData.GoodData>());
			// For example, "3" reads good1 to good3, while "0" or a negative count leaves the map
			// empty.
			int goods_num = Integer.parseInt(shopData.getShop_goods_num());
			for (int j=1;j<=goods_num;j++)
			{
				// GoodData is an inner class, so each instance is created bound to this shopData.
				PaymentCfgData.GoodData goodData = shopData.new GoodData();
				JSONObject goodsCfgData = shopsCfgData.getJSONObject("good"+j);
				setGoodsCfgData(goodsCfgData,goodData);
				
				shopData.getGoodsData().put(j, goodData);
			}
	}
	
	
	private void setGoodsCfgData(JSONObject goodsCfgData,PaymentCfgData.GoodData goodData)
			throws JSONException
	{
			goodData.setGood_money(goodsCfgData.getString("good_money"));
			goodData.setGood_name(goodsCfgData.getString("good_name"));
			goodData.setGood_desc(goodsCfgData.getString("good_desc"));
			goodData.setGood_chargept(goodsCfgData.getString("good_chargept"));
			goodData.setReserve1(goodsCfgData.getString("reserve1"));
			goodData.setReserve2(goodsCfgData.getString("reserve2"));
			goodData.setReserve3(goodsCfgData.getString("reserve3"));
			goodData.setReserve4(goodsCfgData.getString("reserve4"));
		
	}
	
}
