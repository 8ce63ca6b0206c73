/*
 * Holds the merchant's Alipay partner id, seller and RSA keys as mutable static fields shared by
 * the whole process; they start empty.
 */
package com.norderia.alipay;

/**
 * The merchant's Alipay settings; AlipayHelper.goToPay fills them from the billing server.
 */
public class PartnerConfig {
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_ALIPAY_PUBLIC = "";
}
