package com.oz.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number with at most the given decimals, trailing zeros dropped.
 */
public class SizeFormatter2 {

    public static String format(double value, int decimals) {
        // Uses the double's exact binary value: 2.675 with 2 decimals gives 2.67.
        BigDecimal number = new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        // A whole number like 100 strips to a negative scale; scale 0 keeps it printed as "100".
        return number.scale() < 0 ? number.setScale(0).toPlainString() : number.toPlainString();
    }
}
