// Plain stand-in for the host platform: how numbers are shown and read (separators, negatives, range, digits).
package com.calnolio.fi_app_ui.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberFormatSetting {

    public record NumberFormat(char decimalSeparator, char groupingSeparator) {
    }

    public enum NegativeNumberPresentation { MINUS_SIGN, PARENTHESES }

    private final NumberFormat numberFormat;
    private final NegativeNumberPresentation negativeNumberPresentation;
    private final NumberRange range;
    private final int fractionalDigits;

    private NumberFormatSetting(NumberFormat numberFormat, NegativeNumberPresentation negativeNumberPresentation,
                                NumberRange range, int fractionalDigits) {
        this.numberFormat = numberFormat;
        this.negativeNumberPresentation = negativeNumberPresentation;
        this.range = range;
        this.fractionalDigits = fractionalDigits;
    }

    public static NumberFormatSetting of(NumberFormat numberFormat, NegativeNumberPresentation negativeNumberPresentation,
                                         NumberRange range, int fractionalDigits) {
        return new NumberFormatSetting(numberFormat, negativeNumberPresentation, range, fractionalDigits);
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public NegativeNumberPresentation negativeNumberPresentation() {
        return negativeNumberPresentation;
    }

    public NumberFormatSetting withRangeAndFractionalDigits(NumberRange range, int fractionalDigits) {
        return new NumberFormatSetting(numberFormat, negativeNumberPresentation, range, fractionalDigits);
    }

    public NumberFormatSetting withFractionalDigits(int fractionalDigits) {
        return new NumberFormatSetting(numberFormat, negativeNumberPresentation, range, fractionalDigits);
    }

    /** True if the value lies in this setting's range (no range means any value). */
    public boolean inRange(double value) {
        return range == null || range.contains(value);
    }

    /** E.g. 1234.5 with 2 digits gives "1,234.50", or "(1,234.50)" for a negative value shown in parentheses. */
    public String format(double value) {
        String plain = BigDecimal.valueOf(Math.abs(value)).setScale(fractionalDigits, RoundingMode.HALF_UP).toPlainString();
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                text.append(numberFormat.groupingSeparator());
            }
            text.append(whole.charAt(i));
        }
        if (dot >= 0) {
            text.append(numberFormat.decimalSeparator()).append(plain.substring(dot + 1));
        }
        if (value >= 0 || text.chars().allMatch(c -> c == '0' || !Character.isDigit(c))) {
            return text.toString();
        }
        return negativeNumberPresentation == NegativeNumberPresentation.PARENTHESES ? "(" + text + ")" : "-" + text;
    }

    /** Reads a number written as format writes it; throws NumberFormatException if it is none. */
    public double parse(String text) {
        String t = text.strip();
        boolean negative = t.startsWith("-") || t.startsWith("(") && t.endsWith(")");
        if (negative) {
            t = t.startsWith("-") ? t.substring(1) : t.substring(1, t.length() - 1);
        }
        t = t.replace(String.valueOf(numberFormat.groupingSeparator()), "").replace(numberFormat.decimalSeparator(), '.').strip();
        double value = Double.parseDouble(t);
        return negative ? -value : value;
    }
}
