/*
 * Both methods read the int as hundredths, so 1999 becomes 19.99.
 */
package com.android.base.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Cents to yuan.
 */
public class MoneyHelper {

    public static String formatWithScale(int cents, int scale) {
        // RoundingMode.DOWN truncates toward zero: formatWithScale(1999, 1) gives "19.9".
        return BigDecimal.valueOf(cents, 2).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Without trailing zeros: 150 gives "1.5", 200 gives "2".
     */
    public static String format(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
