/*
 * Integer codes for payment channels, with NONE as 0. SeaFloor.getPayType reports MOBILE_HE.
 */
package com.brinodex.swap;

public class PayType {
	/**
	 * 默认不支持
	 */
	public static final int NONE = 0;

	/**
	 * 小米支付
	 */
	public static final int MI = 1;

	/**
	 * 渠道短代
	 */
	public static final int TENCENT_SMS = 2;

	/**
	 * 计费点移动，业务模式为短代的（老流程）
	 */
	public static final int MOBILE_MM = 3;
	/**
	 * 计费点移动，业务模式为SDK的（新流程）
	 */
	public static final int MOBILE_HE = 4;

	/**
	 * 计费点联通，业务模式为短代的
	 */
	public static final int UNICOM = 5;

	/**
	 * 计费点电信，业务模式为短代的
	 */
	public static final int TELECOM = 6;

}
