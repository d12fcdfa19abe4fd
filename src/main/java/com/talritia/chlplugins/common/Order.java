/*
 * Mutable holder for one recharge order: channel order id, channel, channel callback text, price,
 * product name, extra string parameters, zone id and target server id. Values enter through the
 * full constructor or the setters and come back through the getters unchanged, with no checks.
 */
package com.talritia.chlplugins.common;

public class Order {
	/* 渠道的订单ID号 */
	private String orderId;

	/* 渠道号 */
	private String orderChannel;

	/* 渠道回调信息 */
	private String orderCallback;

	/* 充值的价格 */
	private int orderPrice;

	/* 充值的产品名字 */
	private String product;

	/* 附加参数 */
	private String[] params = new String[] {};

	/* 区ID */
	private int serverId;

	/* 目标服ID */
	private int dstId;

	public Order() {

	}

	public Order(String orderId, String orderChannel, String orderCallback,
			String product, int orderPrice, int serverId, int dstId,
			String... params) {
		super();
		this.orderId = orderId;
		this.orderChannel = orderChannel;
		this.orderCallback = orderCallback;
		this.orderPrice = orderPrice;
		this.product = product;
		// The varargs array is kept as passed: no trailing arguments give an empty array, while an
		// explicit null array is stored as null.
		this.params = params;
		this.serverId = serverId;
		this.dstId = dstId;
	}

	public int getDstId() {
		return dstId;
	}

	public String getOrderCallback() {
		return orderCallback;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderPrice() {
		return orderPrice;
	}

	public String[] getParams() {
		return params;
	}

	public String getProduct() {
		return product;
	}

	public int getServerId() {
		return serverId;
	}

	public void setDstId(int dstId) {
		this.dstId = dstId;
	}

	public void setOrderCallback(String orderCallback) {
		this.orderCallback = orderCallback;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

}
