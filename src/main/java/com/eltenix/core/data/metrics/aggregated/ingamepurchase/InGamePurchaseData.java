/*
 * Holds one in-game purchase as an entry of an aggregated metric: what was bought, its type, how
 * many, and the price with the currency it was paid in. Record sets the timestamp when the object
 * is made. All fields are fixed at construction and are only read through getters.
 */
package com.eltenix.core.data.metrics.aggregated.ingamepurchase;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

public final class InGamePurchaseData extends AggregatedMetric.Record {
    private static final long serialVersionUID = 1L;
    private final String purchaseId;
    private final String purchaseType;
    private final int purchaseAmount;
    private final float purchasePrice;
    private final String purchasePriceCurrency;

    /**
     * No value is checked: a zero or negative amount or price, or a free currency string such as
     * "coins", is kept as given.
     */
    public InGamePurchaseData(String purchaseId, String purchaseType, int purchaseAmount, float purchasePrice, String purchasePriceCurrency) {
        this.purchaseId = purchaseId;
        this.purchaseType = purchaseType;
        this.purchaseAmount = purchaseAmount;
        this.purchasePrice = purchasePrice;
        this.purchasePriceCurrency = purchasePriceCurrency;
    }

    public String getPurchaseId() {
        return this.purchaseId;
    }

    public String getPurchaseType() {
        return this.purchaseType;
    }

    public int getPurchaseAmount() {
        return this.purchaseAmount;
    }

    public float getPurchasePrice() {
        return this.purchasePrice;
    }

    public String getPurchasePriceCurrency() {
        return this.purchasePriceCurrency;
    }
}
