/*
 * Holds one real-money payment as an aggregated metric entry: a payment id, the price, its
 * currency code, and Record's creation timestamp. Values are kept exactly as given, e.g. 0.99f
 * with "USD", and the code is not checked.
 */
package com.eltenix.core.data.metrics.aggregated.realpayment;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

public final class RealPaymentData extends AggregatedMetric.Record {
    private static final long serialVersionUID = 1L;
    private final String paymentId;
    private final float inAppPrice;
    private final String inAppCurrencyISOCode;

    public RealPaymentData(String paymentId, float inAppPrice, String inAppCurrencyISOCode) {
        this.paymentId = paymentId;
        this.inAppPrice = inAppPrice;
        this.inAppCurrencyISOCode = inAppCurrencyISOCode;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public float getInAppPrice() {
        return this.inAppPrice;
    }

    public String getInAppCurrencyISOCode() {
        return this.inAppCurrencyISOCode;
    }
}
