package com.telrelix.payshop;

/**
 * One thing for sale in a shop, as PaymentConfig reads it from the config's goodN entry.
 */
public class Goods {
	private float money;
	private String name;
	private String desc;
	private String chargept;
	private String reserve1;
	private String reserve2;
	private String reserve3;
	private String reserve4;

	public Goods(float money, String name, String desc, String chargept,
			String reserve1, String reserve2, String reserve3, String reserve4) {
		this.money = money;
		this.name = name;
		this.desc = desc;
		this.chargept = chargept;
		this.reserve1 = reserve1;
		this.reserve2 = reserve2;
		this.reserve3 = reserve3;
		this.reserve4 = reserve4;
	}

	public float getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}
}
