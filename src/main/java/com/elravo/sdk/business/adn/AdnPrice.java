package com.elravo.sdk.business.adn;

/**
 * The price an adn bid: its value, currency and bidder, and its rank once the bidders are sorted.
 */
public class AdnPrice {
    public double price;
    public double bidPrice;
    private final String currency;
    public String bidderName;
    /**
     * -1 until the bidders have been sorted.
     */
    public int rank = -1;
    public String searchId;
    public String ideaId;
    public int assetSequence;

    public AdnPrice(double price, String currency, String bidderName) {
        this.price = price;
        // bidPrice starts equal to price; both fields are public and can later differ.
        this.bidPrice = price;
        this.currency = currency;
        this.bidderName = bidderName;
    }

    public AdnPrice(double price, String currency, String bidderName, String searchId) {
        this(price, currency, bidderName);
        this.searchId = searchId;
    }

    public String getCurrency() {
        return currency;
    }
}
