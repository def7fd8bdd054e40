/*
 * Plain holder for an account summary: balance, income and pay kept as strings, plus the list of
 * GoodsItem detail rows. Nothing is checked or computed, so each field stays null until it is set.
 */
package com.pelretia.bean;

import java.util.List;

/**
 * 收支明细：余额、收入、支出和明细列表
 */
public class IncomeBeanInfo {
	private String balance;
	private String income;
	private String pay;
	private List<GoodsItem> goodsList;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public List<GoodsItem> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsItem> goodsList) {
		this.goodsList = goodsList;
	}
}
