/*
 * Holds one shop's config and each of its goods as plain strings filled through setters. Nothing
 * here parses or checks a value, so numbers stay text until read elsewhere. A key the JSON lacks
 * leaves its field null. The goods sit in a map from each good's number to a GoodData, which
 * PaymentConfig reads to build Goods objects.
 */
package com.telrelix.Tools;

import java.util.Map;

/**
 * One shop's config as RdJsonFromString reads it; every value is kept as the text that the JSON
 * gives, and PaymentConfig turns it into a PayShop with its goods.
 */
public class PaymentCfgData
{
	private String payshop_id;
	private String shop_name;
	/**
	 * Order address as text; nothing here checks that it is a URL.
	 */
	private String order_url;
	/**
	 * Class names stay plain text; nothing here checks that they name a loadable class.
	 */
	private String shop_class_name;
	private String order_class_name;
	private String reserve1;
	private String reserve2;
	private String reserve3;
	private String reserve4;
	/**
	 * Goods count kept as text; nothing here checks it against the number of entries in goodsData.
	 */
	private String shop_goods_num;
	/**
	 * Kept as text like the count; nothing here checks that it matches a key of goodsData.
	 */
	private String default_goods_index;
	/**
	 * Keyed by the good's 1-based number in the config.
	 */
	private Map<Integer, GoodData> goodsData;

	/**
	 * An inner, non-static class, so each GoodData can only be created through a PaymentCfgData
	 * instance, to which it keeps a reference.
	 */
	public class GoodData
	{
		/**
		 * Price kept as text; Goods stores the price as a float, so this text has to be parsed on
		 * the way there.
		 */
		private String good_money;
		private String good_name;
		private String good_desc;
		private String good_chargept;
		private String reserve1;
		private String reserve2;
		private String reserve3;
		private String reserve4;

		public String getGood_money() {
			return good_money;
		}
		public void setGood_money(String good_money) {
			this.good_money = good_money;
		}
		public String getGood_name() {
			return good_name;
		}
		public void setGood_name(String good_name) {
			this.good_name = good_name;
		}
		public String getGood_desc() {
			return good_desc;
		}
		public void setGood_desc(String good_desc) {
			this.good_desc = good_desc;
		}
		public String getGood_chargept() {
			return good_chargept;
		}
		public void setGood_chargept(String good_chargept) {
			this.good_chargept = good_chargept;
		}
		public String getReserve1() {
			return reserve1;
		}
		public void setReserve1(String reserve1) {
			this.reserve1 = reserve1;
		}
		public String getReserve2() {
			return reserve2;
		}
		public void setReserve2(String reserve2) {
			this.reserve2 = reserve2;
		}
		public String getReserve3() {
			return reserve3;
		}
		public void setReserve3(String reserve3) {
			this.reserve3 = reserve3;
		}
		public String getReserve4() {
			return reserve4;
		}
		public void setReserve4(String reserve4) {
			this.reserve4 = reserve4;
		}
	}

	public String getPayshop_id() {
		return payshop_id;
	}
	public void setPayshop_id(String payshop_id) {
		this.payshop_id = payshop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getOrder_url() {
		return order_url;
	}
	public void setOrder_url(String order_url) {
		this.order_url = order_url;
	}
	public String getShop_class_name() {
		return shop_class_name;
	}
	public void setShop_class_name(String shop_class_name) {
		this.shop_class_name = shop_class_name;
	}
	public String getOrder_class_name() {
		return order_class_name;
	}
	public void setOrder_class_name(String order_class_name) {
		this.order_class_name = order_class_name;
	}
	public String getReserve1() {
		return reserve1;
	}
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public String getReserve2() {
		return reserve2;
	}
	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}
	public String getReserve3() {
		return reserve3;
	}
	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}
	public String getReserve4() {
		return reserve4;
	}
	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}
	public String getShop_goods_num() {
		return shop_goods_num;
	}
	public void setShop_goods_num(String shop_goods_num) {
		this.shop_goods_num = shop_goods_num;
	}
	public String getDefault_goods_index() {
		return default_goods_index;
	}
	public void setDefault_goods_index(String default_goods_index) {
		this.default_goods_index = default_goods_index;
	}
	/**
	 * Returns the stored map itself, so a caller's changes show here; null until setGoodsData is
	 * called.
	 */
	public Map<Integer, GoodData> getGoodsData() {
		return goodsData;
	}
	/**
	 * Stores the caller's reference, so later changes to that map show through this object.
	 */
	public void setGoodsData(Map<Integer, GoodData> goodsData) {
		this.goodsData = goodsData;
	}
}
