/*
 * Holds one record of three text fields (account type, price and time), each stored and returned
 * unchanged, with a toString that prints all three.
 */
package com.pelretia.bean;

public class GoodsItem {
	
	private String accounttype;
	/**
	 * Kept as a String, so nothing here parses or checks the price.
	 */
	private String  prices;
	private String rectime;
	
	
	public String getAccounttype() {
		return accounttype;
	}
	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}
	public String getPrices() {
		return prices;
	}
	public void setPrices(String prices) {
		this.prices = prices;
	}
	public String getRectime() {
		return rectime;
	}
	public void setRectime(String rectime) {
		this.rectime = rectime;
	}
	@Override
	public String toString() {
		return "GoodsItem [accounttype=" + accounttype + ", prices=" + prices
				+ ", rectime=" + rectime + "]";
	}
	
	
	
}
