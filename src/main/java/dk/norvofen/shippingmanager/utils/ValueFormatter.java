/*
 * Formats numbers for display with DecimalFormat. Each method first sets the one shared static
 * symbols object to comma grouping and dot decimals, then builds a fresh pattern for that call.
 */
package dk.norvofen.shippingmanager.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ValueFormatter {

    private static DecimalFormatSymbols customSymbols = new DecimalFormatSymbols();

    /**
     * The pattern has no grouping comma, so 1234567 prints as "1234567", and a long never has a
     * fraction to show.
     */
    public static String formatBonusPointsValue(long points) {
        customSymbols.setGroupingSeparator(',');
        customSymbols.setDecimalSeparator('.');

        DecimalFormat df = new DecimalFormat("###.###", customSymbols);
        return df.format(points);
    }

    public static String formatBunkerFuelValue(long fuel) {
        customSymbols.setGroupingSeparator(',');
        customSymbols.setDecimalSeparator('.');

        // Groups digits by three, so 1234567 gives "1,234,567 KG".
        DecimalFormat df = new DecimalFormat("###,### KG", customSymbols);
        return df.format(fuel);
    }

    public static String formatFleetValue(int fleet) {
        return "" + fleet;
    }

    public static String formatAccountShare(double money) {

        customSymbols.setGroupingSeparator(',');
        customSymbols.setDecimalSeparator('.');

        // No grouping and at most two fraction digits, rounded half-even: 1234.567 gives "$
        // 1234.57" and 1234.5 gives "$ 1234.5".
        DecimalFormat df = new DecimalFormat("$ ###.##", customSymbols);
        return df.format(money);
    }

    public static String formatAccountValue(long money) {

        customSymbols.setGroupingSeparator(',');
        customSymbols.setDecimalSeparator('.');

        // The dollar sign and space are literal text, and digits are grouped by three: 1234567
        // gives "$ 1,234,567".
        DecimalFormat df = new DecimalFormat("$ ###,###", customSymbols);
        return df.format(money);

    }
}
