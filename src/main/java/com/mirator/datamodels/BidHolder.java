package com.mirator.datamodels;

/**
 * One bid: a panel digit and the points placed on it.
 */
public class BidHolder {
    private String digit;
    private String point;

    public BidHolder(String digit, String point) {
        this.digit = digit;
        this.point = point;
    }

    public String getDigit() {
        return digit;
    }

    public String getPoint() {
        return point;
    }
}
