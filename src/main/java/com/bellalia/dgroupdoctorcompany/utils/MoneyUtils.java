/*
 * Formats an amount with grouping and two decimals, so 1234.5 gives "1,234.50" in an English
 * locale, and returns "0" for exactly zero.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import java.text.DecimalFormat;

public class MoneyUtils {
    
    public static String getMoney(double amount) {
        String total = "0";
        if (amount == 0 || amount == 0 || amount == 0) {

        } else {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            total = df.format(amount);
        }
        return total;
    }
    
}
