// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk.entity;

public class OrderInfo {
	private String cpOrderID, goodsName, goodsID, extrasParams;
	private int count;
	private double amount;

	public void setCpOrderID(String v) { cpOrderID = v; }
	public void setGoodsName(String v) { goodsName = v; }
	public void setCount(int v) { count = v; }
	public void setAmount(double v) { amount = v; }
	public void setGoodsID(String v) { goodsID = v; }
	public void setExtrasParams(String v) { extrasParams = v; }

	public String getCpOrderID() { return cpOrderID; }
	public String getGoodsName() { return goodsName; }
	public double getAmount() { return amount; }
}
