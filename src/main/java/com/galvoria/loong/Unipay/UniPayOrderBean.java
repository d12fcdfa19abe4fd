/*
 * Holds six string fields describing a payment order, which UniPayHelper.pay accepts, each read
 * and written through a plain getter and setter with no validation or defaults, so unset fields
 * stay null.
 */
package com.galvoria.loong.Unipay;

public class UniPayOrderBean
{
	private String props;
	/**
	 * The amount is kept as a string, so parsing or formatting it is left to callers.
	 */
	private String money;
	private String callbackurl;
	private String customCode;
	private String paymentId;
	private String vacCode;
	public String getProps()
	{
		return props;
	}
	public void setProps(String props)
	{
		this.props = props;
	}
	public String getMoney()
	{
		return money;
	}
	public void setMoney(String money)
	{
		this.money = money;
	}
	public String getCallbackurl()
	{
		return callbackurl;
	}
	public void setCallbackurl(String callbackurl)
	{
		this.callbackurl = callbackurl;
	}
	public String getCustomCode()
	{
		return customCode;
	}
	public void setCustomCode(String customCode)
	{
		this.customCode = customCode;
	}
	public String getPaymentId()
	{
		return paymentId;
	}
	public void setPaymentId(String paymentId)
	{
		this.paymentId = paymentId;
	}
	public String getVacCode()
	{
		return vacCode;
	}
	public void setVacCode(String vacCode)
	{
		this.vacCode = vacCode;
	}
	
	

}
