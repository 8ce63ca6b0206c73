/*
 * Holds one product's order fields as strings; goToPay fills them from JSON and getOrderInfo reads
 * them.
 */
package com.norderia.alipay;

import java.io.Serializable;

public class ProductDetail implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String subject;
	public String body;
	public String price;
	public String itemId;
}
