package com.norderia.downjoy;

/**
 * The payment data handed to PaymentListener.onQueryStringCreate.
 */
public class DownjoyPaymentTO {
}
